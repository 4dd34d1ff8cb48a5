package com.tridium.nrio;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BNrio16Module is an IO-16 module; its IO status is a BNrio16Status.
 */
@NiagaraType
public class BNrio16Module
  extends BNrioDevice
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BNrio16Module.class);
}
