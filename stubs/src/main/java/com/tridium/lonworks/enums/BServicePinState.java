// Stand-in for the LonWorks driver's service pin wait state enum (driver module absent).
package com.tridium.lonworks.enums;

import javax.baja.nre.annotations.NiagaraEnum;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.annotations.Range;
import javax.baja.sys.BEnumRange;
import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
@NiagaraEnum(range = { @Range(value = "idle", ordinal = 0), @Range(value = "waiting", ordinal = 1), @Range(value = "received", ordinal = 2), @Range(value = "canceled", ordinal = 3) })
public final class BServicePinState
  extends BFrozenEnum
{
  public static final BServicePinState idle = new BServicePinState(0);
  public static final BServicePinState waiting = new BServicePinState(1);
  public static final BServicePinState received = new BServicePinState(2);
  public static final BServicePinState canceled = new BServicePinState(3);
  public static final BServicePinState DEFAULT = idle;

  public static BServicePinState make(int ordinal) { return (BServicePinState)BEnumRange.make(TYPE).get(ordinal, false); }

  private BServicePinState(int ordinal) { super(ordinal); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BServicePinState.class);
}
