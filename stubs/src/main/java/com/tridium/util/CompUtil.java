// Stand-in for the host framework's component helpers (framework core absent).
package com.tridium.util;

import javax.baja.sys.BComponent;
import javax.baja.sys.BValue;
import javax.baja.sys.Context;

public final class CompUtil
{
  /** Sets the named property, adding it as a dynamic slot when the component has none. */
  public static void setOrAdd(BComponent c, String name, BValue value, Context cx)
  {
    if (c.getProperty(name) != null) c.set(name, value, cx);
    else c.add(name, value, 0, cx);
  }

  public static void removeIfPresent(BComponent c, String name)
  {
    if (c.getProperty(name) != null) c.remove(name);
  }

  private CompUtil()
  {
  }
}
