// Stand-in for the driver module's tree helper (driver module absent).
package com.tridium.driver.util;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.List;

import javax.baja.sys.BComponent;

public final class DrUtil
{
  private DrUtil() {}

  /** The nearest ancestor of the component (itself included) that is of the type, or null. */
  public static BComponent getParent(javax.baja.sys.BComplex c, javax.baja.sys.Type type)
  {
    for (javax.baja.sys.BComplex p = c; p != null; p = p.getParent())
      if (p instanceof BComponent && p.getType().is(type)) return (BComponent)p;
    return null;
  }

  public static BComponent getParent(BComponent c, javax.baja.sys.Type type)
  {
    for (javax.baja.sys.BComplex p = c; p != null; p = p.getParent())
      if (p instanceof BComponent && p.getType().is(type)) return (BComponent)p;
    return null;
  }

  /** The components below the root, at any depth, that are of the class; an array of that class. */
  public static Object[] getDecendantsByClass(BComponent root, Class<?> cls)
  {
    List<Object> list = new ArrayList<>();
    collect(root, cls, list);
    return list.toArray((Object[])Array.newInstance(cls, list.size()));
  }

  private static void collect(BComponent c, Class<?> cls, List<Object> list)
  {
    for (BComponent k : c.getChildComponents())
    {
      if (cls.isInstance(k)) list.add(k);
      collect(k, cls, list);
    }
  }
}
