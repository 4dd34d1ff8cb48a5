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

  /** Virtual components are made by the channel that reads them; none is made here. */
  public void ensureVirtualsLoaded(BOrd[] ords) {}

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
