// Stand-in for the host framework's cursor over a component tree (the framework core is absent): the descendants, depth first.
package com.tridium.util;

import java.util.ArrayDeque;

import javax.baja.sys.BComponent;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;

public class ComponentTreeCursor
{
  public ComponentTreeCursor(BComponent root, Context cx)
  {
    for (BComponent k : root.getChildComponents()) todo.addLast(k);
  }

  /** Moves to the next descendant of the class; false when there is none. */
  public boolean next(Class<?> cls)
  {
    while (!todo.isEmpty())
    {
      BComponent c = todo.removeFirst();
      BComponent[] kids = c.getChildComponents();
      for (int i = kids.length; --i >= 0; ) todo.addFirst(kids[i]);
      if (cls.isInstance(c)) { cur = c; return true; }
    }
    return false;
  }

  /** Moves to the next descendant; false when there is none. */
  public boolean next() { return next(BComponent.class); }

  public BComponent get() { return cur; }

  private final ArrayDeque<BComponent> todo = new ArrayDeque<>();
  private BComponent cur;
}
