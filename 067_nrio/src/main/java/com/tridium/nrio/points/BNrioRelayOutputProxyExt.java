package com.tridium.nrio.points;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.status.BStatusBoolean;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BNrioRelayOutputProxyExt writes a relay output of the module.
 */
@NiagaraType
public class BNrioRelayOutputProxyExt
  extends BNrio16ProxyExt
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BNrioRelayOutputProxyExt.class);

  public boolean write(Context cx)
  {
    BStatusBoolean v = (BStatusBoolean)getWriteValue();
    // The outcome is reported through writeOk or writeFail.
    if (getNrioDevice().writeOutput(getInstance(), v.getValue())) writeOk(v);
    else writeFail("no response");
    // True is returned whether the module answered or not.
    return true;
  }
}
