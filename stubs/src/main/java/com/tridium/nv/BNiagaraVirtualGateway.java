// Stand-in for the niagara-virtual module's gateway (nv module absent): the virtual components under it, the station it adapts, and connection hooks.
package com.tridium.nv;

import com.tridium.nv.comps.BNiagaraVirtualStation;

import javax.baja.naming.BOrd;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.virtual.BVirtualGateway;

public abstract class BNiagaraVirtualGateway
  extends BVirtualGateway
{
  /** The virtual components below the gateway, at any depth. */
  public BNiagaraVirtualComponent[] getNiagaraVirtualComponents()
  {
    return (BNiagaraVirtualComponent[])com.tridium.driver.util.DrUtil.getDecendantsByClass(this, BNiagaraVirtualComponent.class);
  }

  /** The station the gateway reaches: the station adapter named under it, or null. */
  public BNiagaraVirtualStation getStationAdapter()
  {
    BNiagaraVirtualStation[] a = getChildren(BNiagaraVirtualStation.class);
    return a.length == 0 ? null : a[0];
  }

  /**
   * Makes the virtual components that the virtual ords ("virtual:/a/b") name, and those above them,
   * under the gateway from the remote slots it reads; those already made stay as they are. A
   * virtual gets the remote values of the properties read with it (a point's out), and its remote
   * child whose type has a property substitute (an agent on the type) as that substitute, read from it.
   */
  public void ensureVirtualsLoaded(BOrd[] ords)
  {
    java.util.List<BOrd> missing = new java.util.ArrayList<>();
    for (BOrd ord : ords)
    {
      String[] names = virtualPath(ord).getNames();
      for (int i = 1; i <= names.length; i++)
      {
        BOrd sub = BOrd.make("virtual:/" + String.join("/", java.util.Arrays.copyOf(names, i)));
        if (find(virtualPath(sub)) == null && !missing.contains(sub)) missing.add(sub);
      }
    }
    if (missing.isEmpty()) return;
    try
    {
      for (BSlotInfo info : readVirtualSlots(missing.toArray(new BOrd[0])))
      {
        String[] names = NiagaraVirtualUtil.fromServerOrdToClientVirtual(BOrd.make("slot:/"), info.getSlotOrd()).getNames();
        javax.baja.sys.BComponent parent = find(new javax.baja.naming.SlotPath(String.join("/", java.util.Arrays.copyOf(names, names.length - 1))));
        if (parent == null || parent.get(names[names.length - 1]) != null) continue;
        if (!info.getIsComponent())
        {
          if (parent instanceof BNiagaraVirtualComponent) parent.add(names[names.length - 1], readVirtualValue(info.getSlotOrd()).newCopy(), javax.baja.sys.Flags.READONLY);
          continue;
        }
        BNiagaraVirtualComponent c = makeVirtualComponent(info);
        c.getNiagaraVirtualCompInfo().setSlotOrd(info.getSlotOrd());
        c.getNiagaraVirtualCompInfo().setTypeSpec(info.getTypeSpec());
        parent.add(names[names.length - 1], c);
        for (BSlotInfo kid : readVirtualChildSlots(info.getSlotOrd()))
        {
          BINiagaraVirtualPropertySubstitute sub = substitute(kid.getTypeSpec());
          if (sub == null || c.get(kid.getSlotName()) != null) continue;
          sub.nvRead(c, readVirtualValue(kid.getSlotOrd()), null);
          c.add(kid.getSlotName(), (javax.baja.sys.BValue)sub);
        }
      }
    }
    catch (Exception e)
    {
      throw new javax.baja.sys.BajaRuntimeException("Cannot load virtuals " + missing, e);
    }
  }

  /** The slots at the remote station that the virtual ords name; the gateway of a driver reads them. */
  protected BSlotInfo[] readVirtualSlots(BOrd[] virtualOrds) throws Exception { return new BSlotInfo[0]; }

  /** The child slots of the remote component at the station ord; the gateway of a driver reads them. */
  protected BSlotInfo[] readVirtualChildSlots(BOrd slotOrd) throws Exception { return new BSlotInfo[0]; }

  /** The value of the remote slot at the station ord; the gateway of a driver reads it. */
  protected javax.baja.sys.BValue readVirtualValue(BOrd slotOrd) throws Exception { throw new UnsupportedOperationException("No remote values"); }

  /** A new property substitute for a remote value of the type: the type's first agent that is one; null if it has none. */
  private static BINiagaraVirtualPropertySubstitute substitute(String typeSpec)
  {
    javax.baja.registry.TypeInfo type = Sys.getRegistry().getType(typeSpec);
    if (type != null)
      for (javax.baja.agent.AgentInfo a : type.getAgents().list())
        if (a.getAgentType().is(BINiagaraVirtualPropertySubstitute.TYPE)) return (BINiagaraVirtualPropertySubstitute)a.getInstance();
    return null;
  }

  /** A new virtual component for the remote slot. */
  protected BNiagaraVirtualComponent makeVirtualComponent(BSlotInfo info) { return new BNiagaraVirtualComponent(); }

  private static javax.baja.naming.SlotPath virtualPath(BOrd ord)
  {
    String s = ord.toString();
    return new javax.baja.naming.SlotPath(s.substring(s.lastIndexOf("virtual:") + 8));
  }

  /** The virtual component at the path below the gateway, or the gateway for the empty path; null if none. */
  private javax.baja.sys.BComponent find(javax.baja.naming.SlotPath path)
  {
    javax.baja.sys.BComponent c = this;
    for (int i = 0; c != null && i < path.depth(); i++)
    {
      javax.baja.sys.BValue v = c.get(path.getNameAt(i));
      c = v instanceof BNiagaraVirtualComponent ? (javax.baja.sys.BComponent)v : null;
    }
    return c;
  }

  public void clientClosed() { doClientClosed(); }

  /** Marks every virtual component stale when the device's status changes. */
  public void doDeviceStatusChanged()
  {
    for (BNiagaraVirtualComponent c : getNiagaraVirtualComponents()) c.getNiagaraVirtualCompInfo().setStatus(javax.baja.status.BStatus.stale);
  }

  /** Marks every virtual component down when the connection closes. */
  public void doClientClosed()
  {
    for (BNiagaraVirtualComponent c : getNiagaraVirtualComponents()) c.getNiagaraVirtualCompInfo().setStatus(javax.baja.status.BStatus.down);
  }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BNiagaraVirtualGateway.class);
}
