// Stand-in for the workbench shell's path-bar agent of the station: scheme (workbench module absent): one segment, the station itself.
package com.tridium.workbench.pathbar;

import javax.baja.nre.annotations.AgentOn;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType(agent = @AgentOn(types = "baja:StationScheme"))
public class BStationPA
  extends BPathBarAgent
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BStationPA.class);
}
