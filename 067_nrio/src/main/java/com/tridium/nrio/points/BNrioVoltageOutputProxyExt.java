package com.tridium.nrio.points;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.status.BStatusNumeric;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BNrioVoltageOutputProxyExt drives an analog output of the module; the module takes the value
 * as on when it is above zero.
 */
@NiagaraType
public class BNrioVoltageOutputProxyExt
  extends BNrio16ProxyExt
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BNrioVoltageOutputProxyExt.class);

  public boolean write(Context cx)
  {
    BStatusNumeric v = (BStatusNumeric)getWriteValue();
    // The number is reduced to on or off: 0.5 is on, while 0 and -1 are off.
    if (getNrioDevice().writeOutput(getInstance(), v.getValue() > 0)) writeOk(v);
    else writeFail("no response");
    return true;
  }
}
