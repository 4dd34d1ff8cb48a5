// Stand-in for the wiresheet module's browser wire sheet view (module absent): the base of drivers' wire sheet registrations.
package com.tridium.wiresheet.ux;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BSingleton;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
public class BWebWiresheet
  extends BSingleton
{
  protected BWebWiresheet() {}

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BWebWiresheet.class);
}
