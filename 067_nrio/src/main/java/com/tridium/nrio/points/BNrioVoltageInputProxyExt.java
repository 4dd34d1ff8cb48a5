package com.tridium.nrio.points;

import com.tridium.nrio.components.BINrioIoStatus;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.status.BStatusNumeric;
import javax.baja.sys.BStruct;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BNrioVoltageInputProxyExt reads a universal input of the module as a voltage reading.
 */
@NiagaraType
public class BNrioVoltageInputProxyExt
  extends BNrio16ProxyExt
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BNrioVoltageInputProxyExt.class);

  public void readIo(BStruct s)
  {
    // Only a BINrioIoStatus carries analog readings here; any other struct leaves the point
    // unchanged.
    if (s instanceof BINrioIoStatus) readOk(new BStatusNumeric(((BINrioIoStatus)s).getAi(getInstance())));
  }
}
