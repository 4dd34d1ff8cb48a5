package com.tridium.nrio.points;

import com.tridium.nrio.components.BINrioIoStatus;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.status.BStatusBoolean;
import javax.baja.sys.BStruct;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BNrioBooleanInputProxyExt reads a digital input of the module.
 */
@NiagaraType
public class BNrioBooleanInputProxyExt
  extends BNrio16ProxyExt
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BNrioBooleanInputProxyExt.class);

  public void readIo(BStruct s)
  {
    // Any other status struct is read by property name, so instance 3 reads "di3".
    boolean on = (s instanceof BINrioIoStatus)
      ? ((BINrioIoStatus)s).getDi(getInstance())
      : s.getBoolean(s.getProperty("di" + getInstance()));
    // The read runs through BNrioProxyExt-style reporting only as far as the superclass handles
    // readOk.
    readOk(new BStatusBoolean(on));
  }
}
