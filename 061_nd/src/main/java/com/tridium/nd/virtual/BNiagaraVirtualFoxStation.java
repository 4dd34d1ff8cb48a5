/*
 * A virtual station component registered as an agent on niagaraDriver:NiagaraStation. It reports
 * its own slot name as the station name, so the station is identified by the slot it is added
 * under.
 */
package com.tridium.nd.virtual;

import com.tridium.nv.comps.BNiagaraVirtualStation;

import javax.baja.nre.annotations.AgentOn;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType(agent = @AgentOn(types = "niagaraDriver:NiagaraStation"))
public final class BNiagaraVirtualFoxStation extends BNiagaraVirtualStation
{
  @Override public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BNiagaraVirtualFoxStation.class);

  public String getStationName()
  {
    return getName();
  }
}
