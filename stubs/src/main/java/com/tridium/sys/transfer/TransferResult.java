// Stand-in for the framework's copy/move engine (module absent): the components that a transfer added, and how to take them back.
package com.tridium.sys.transfer;

import java.util.ArrayList;
import java.util.List;

import javax.baja.space.Mark;
import javax.baja.sys.BComponent;
import javax.baja.sys.Context;
import javax.baja.sys.Property;

public class TransferResult
{
  /** Adds a copy of each marked component under the target. */
  public static TransferResult copy(Mark mark, BComponent target, Context cx)
  {
    TransferResult r = new TransferResult(target);
    BComponent[] sources = java.util.Arrays.copyOf(mark.getValues(), mark.size(), BComponent[].class);
    for (int i = 0; i < sources.length; ++i)
    {
      String name = mark.getName(i);
      Property p = target.add(name == null ? "Copy?" : name + "?", sources[i].newCopy(), cx);
      r.names.add(p.getName());
    }
    return r;
  }

  /** Moves each marked component under the target. */
  static TransferResult move(Mark mark, BComponent target, Context cx)
  {
    TransferResult r = new TransferResult(target);
    for (int i = 0; i < mark.size(); ++i)
    {
      BComponent c = (BComponent)mark.getValues()[i];
      BComponent parent = (BComponent)c.getParent();
      String oldName = c.getName();
      parent.remove(c.getPropertyInParent(), cx);
      String name = mark.getName(i);
      Property p = target.add(name == null ? oldName + "?" : name + "?", c, cx);
      r.names.add(p.getName());
      r.moved.add(new Object[] { parent, oldName });
    }
    return r;
  }

  private TransferResult(BComponent target)
  {
    this.target = target;
  }

  /** The names the added components got under the target. */
  public String[] getInsertNames()
  {
    return names.toArray(new String[0]);
  }

  /** Removes what the transfer added; moved components go back to their parents. */
  public void undo()
  {
    for (int i = 0; i < names.size(); ++i)
    {
      BComponent c = (BComponent)target.get(names.get(i));
      if (c == null) continue;
      target.remove(names.get(i));
      if (i < moved.size()) ((BComponent)moved.get(i)[0]).add((String)moved.get(i)[1], c);
    }
  }

  private final BComponent target;
  private final List<String> names = new ArrayList<>();
  private final List<Object[]> moved = new ArrayList<>();
}
