// Stand-in for the niagara-virtual module's component info (nv module absent): the remote slot a virtual component copies and its status.
package com.tridium.nv;

import javax.baja.naming.BOrd;
import javax.baja.status.BStatus;
import javax.baja.sys.BStruct;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BNiagaraVirtualComponentInfo
  extends BStruct
{
  public static final Property slotOrd = newProperty(0, BOrd.NULL, null);
  public BOrd getSlotOrd() { return (BOrd)get(slotOrd); }
  public void setSlotOrd(BOrd v) { set(slotOrd, v, null); }

  public static final Property typeSpec = newProperty(0, "", null);
  public String getTypeSpec() { return getString(typeSpec); }
  public void setTypeSpec(String v) { setString(typeSpec, v, null); }

  public static final Property status = newProperty(0, BStatus.ok, null);
  public BStatus getStatus() { return (BStatus)get(status); }
  public void setStatus(BStatus v) { set(status, v, null); }

  public static final Property lastFailureCause = newProperty(0, "", null);
  public String getLastFailureCause() { return getString(lastFailureCause); }
  public void setLastFailureCause(String v) { setString(lastFailureCause, v, null); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BNiagaraVirtualComponentInfo.class);
}
