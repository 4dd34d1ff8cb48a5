// Stand-in for the security application's workbench editor of a BStationStringFilter (entsec module absent): its type, on entsec:StationStringFilter, where the Hx editor registers.
package com.norderio.entsec.filter;

import javax.baja.nre.annotations.AgentOn;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType(agent = @AgentOn(types = { "entsec:StationStringFilter" }))
public class BStationStringFilterFE extends javax.baja.sys.BComponent
{
  public static final Type TYPE = Sys.loadType(BStationStringFilterFE.class);
  @Override public Type getType() { return TYPE; }
}
