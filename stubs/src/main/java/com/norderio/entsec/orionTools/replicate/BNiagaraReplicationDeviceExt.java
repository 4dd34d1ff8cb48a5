// Stand-in for the security application's replication extension of a station (entsec module absent): whether the subordinate station is joined and replicates.
package com.norderio.entsec.orionTools.replicate;

import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BNiagaraReplicationDeviceExt
  extends javax.baja.sys.BComponent
{
  public static final Property joined = newProperty(0, false, null);
  public static final Property automaticReplicationEnabled = newProperty(0, false, null);

  /** The station the extension is on. */
  public com.tridium.nd.BNiagaraStation getDevice() { return (com.tridium.nd.BNiagaraStation)getParent(); }
  public void setJoined(boolean v) { setBoolean(joined, v, null); }
  public void setAutomaticReplicationEnabled(boolean v) { setBoolean(automaticReplicationEnabled, v, null); }

  public static final Type TYPE = Sys.loadType(BNiagaraReplicationDeviceExt.class);
  @Override public Type getType() { return TYPE; }
}
