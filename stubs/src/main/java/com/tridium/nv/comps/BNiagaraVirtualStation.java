// Stand-in for the niagara-virtual module's station adapter (nv module absent): names the station a virtual gateway reaches.
package com.tridium.nv.comps;

import javax.baja.sys.BComponent;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public abstract class BNiagaraVirtualStation
  extends BComponent
{
  public abstract String getStationName();

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BNiagaraVirtualStation.class);
}
