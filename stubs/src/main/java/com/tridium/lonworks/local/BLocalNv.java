// Stand-in for the LonWorks driver's network variable of the local node (driver module absent): with its self-documentation text.
package com.tridium.lonworks.local;

import javax.baja.lonworks.BNetworkVariable;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
public class BLocalNv
  extends BNetworkVariable
{
  public static final Property selfDoc = newProperty(0, "", null);
  public String getSelfDoc() { return getString(selfDoc); }
  public void setSelfDoc(String v) { setString(selfDoc, v, null); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BLocalNv.class);
}
