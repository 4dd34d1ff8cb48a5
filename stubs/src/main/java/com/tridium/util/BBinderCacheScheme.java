// Stand-in for the framework's rule of which ords the UI binder may cache (util module absent): ords whose every scheme addresses a fixed slot or handle.
package com.tridium.util;

import javax.baja.naming.BOrd;
import javax.baja.naming.OrdQuery;

public abstract class BBinderCacheScheme
  extends javax.baja.naming.BOrdScheme
{
  /** An ord scheme of the id whose results the binder may cache. */
  protected BBinderCacheScheme(String id) { super(id); }

  /** True when each query of the ord is of a scheme naming a fixed place: station, local, slot or handle. */
  public static boolean isCacheableOrd(BOrd ord)
  {
    for (OrdQuery q : ord.parse())
    {
      String s = q.getScheme();
      if (!(s.equals("station") || s.equals("local") || s.equals("slot") || s.equals("h"))) return false;
    }
    return true;
  }

  public javax.baja.sys.Type getType() { return TYPE; }
  public static final javax.baja.sys.Type TYPE = javax.baja.sys.Sys.loadType(BBinderCacheScheme.class);
}
