// Stand-in for the niagara-virtual module's component (nv module absent): a virtual copy of a remote component with its info and proxy ext.
package com.tridium.nv;

import com.tridium.nv.point.INiagaraProxyExt;

import javax.baja.spy.SpyWriter;
import javax.baja.sys.BComplex;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.virtual.BVirtualComponent;

public class BNiagaraVirtualComponent
  extends BVirtualComponent
{
  public static final Property niagaraVirtualCompInfo = newProperty(0, new BNiagaraVirtualComponentInfo(), null);
  public BNiagaraVirtualComponentInfo getNiagaraVirtualCompInfo() { return (BNiagaraVirtualComponentInfo)get(niagaraVirtualCompInfo); }

  /** The gateway above this component, or null. */
  public BNiagaraVirtualGateway getNiagaraVirtualGateway()
  {
    for (BComplex p = getParent(); p != null; p = p.getParent())
      if (p instanceof BNiagaraVirtualGateway) return (BNiagaraVirtualGateway)p;
    return null;
  }

  /** The proxy ext among the component's children, or null. */
  public INiagaraProxyExt getNiagaraProxyExt()
  {
    INiagaraProxyExt[] a = getChildren(INiagaraProxyExt.class);
    return a.length == 0 ? null : a[0];
  }

  /** Brings the action slots up to date; the stand-in's are as they were added. */
  public void niagaraVirtualCompCheckActions() {}

  /** The number of dynamic properties the component holds. */
  public int getVirtualPropertySize() { return getDynamicPropertiesArray().length; }

  public void spyInfo(SpyWriter out)
  {
    BNiagaraVirtualComponentInfo info = getNiagaraVirtualCompInfo();
    out.startProps(getName()).prop("slotOrd", info.getSlotOrd()).prop("typeSpec", info.getTypeSpec())
      .prop("status", info.getStatus()).prop("lastFailureCause", info.getLastFailureCause()).endProps();
  }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BNiagaraVirtualComponent.class);
}
