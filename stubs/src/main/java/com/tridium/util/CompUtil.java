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

  /** Sets the named property, or adds it with the flags and facets when the component has none. */
  public static void setOrAdd(BComponent c, String name, BValue value, int flags, javax.baja.sys.BFacets facets, Context cx)
  {
    if (c.getProperty(name) != null) c.set(name, value, cx);
    else c.add(name, value, flags, facets == null ? javax.baja.sys.BFacets.NULL : facets, cx);
  }

  public static void removeIfPresent(BComponent c, String name)
  {
    if (c.getProperty(name) != null) c.remove(name);
  }

  /** The component or the nearest component above it that is an instance of the class. */
  public static <T> java.util.Optional<T> closestAncestor(BComponent c, Class<T> cls)
  {
    for (javax.baja.sys.BComplex p = c; p != null; p = p.getParent()) if (cls.isInstance(p)) return java.util.Optional.of(cls.cast(p));
    return java.util.Optional.empty();
  }

  /** The components below a component, depth first, that are instances of the class. */
  @SuppressWarnings("unchecked")
  public static <T> T[] getDescendants(BComponent base, Class<T> cls)
  {
    java.util.List<T> list = new java.util.ArrayList<>();
    addDescendants(base, cls, list);
    return list.toArray((T[])java.lang.reflect.Array.newInstance(cls, list.size()));
  }

  private static <T> void addDescendants(BComponent base, Class<T> cls, java.util.List<T> list)
  {
    for (BComponent kid : base.getChildComponents())
    {
      if (cls.isInstance(kid)) list.add(cls.cast(kid));
      addDescendants(kid, cls, list);
    }
  }

  private CompUtil()
  {
  }
}
