// Stand-in for the niagara-virtual module's helpers (nv module absent): find-or-make a named child, and map a server slot ord into the client's virtual space.
package com.tridium.nv;

import javax.baja.naming.BOrd;
import javax.baja.naming.OrdQuery;
import javax.baja.naming.SlotPath;
import javax.baja.sys.BComponent;
import javax.baja.sys.BValue;
import javax.baja.sys.Type;
import javax.baja.virtual.VirtualPath;

public final class NiagaraVirtualUtil
{
  private NiagaraVirtualUtil() {}

  /** The child of the name when it is of the type, else a new instance of the type (not yet added). */
  public static BComponent findInstance(BComponent parent, String name, Type type)
  {
    BValue v = parent.get(name);
    if (v != null && v.getType().is(type)) return (BComponent)v;
    return (BComponent)type.getInstance();
  }

  /** The virtual path, under the base, of the last slot path of the server's ord. */
  public static VirtualPath fromServerOrdToClientVirtual(BOrd base, BOrd serverOrd)
  {
    OrdQuery[] q = serverOrd.parse();
    for (int i = q.length - 1; i >= 0; i--)
      if (q[i] instanceof SlotPath)
        return VirtualPath.convertFromSlotPath(new SlotPath(base.toString().replaceFirst("^slot:", "")).merge((SlotPath)q[i]));
    return VirtualPath.EMPTY_VIRTUAL_PATH;
  }
}
