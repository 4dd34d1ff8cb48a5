/*
 * Defines the three wifi modes, off, station and accessPoint, as a frozen Niagara enum whose
 * constants take ordinals 0 to 2 in @Range order. The make methods turn an ordinal or a tag into
 * the matching constant through the range reached from off.
 */
package com.tridium.platwifi.status;

import javax.baja.nre.annotations.NiagaraEnum;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.annotations.Range;
import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * This enum describes the wifi operating mode: off, station or access point.
 *
 */
@NiagaraType
@NiagaraEnum (
  range = {
    @Range("off"),
    @Range("station"),
    @Range("accessPoint")
  }
)
public final class BWifiSwitchEnum extends BFrozenEnum
{
  public static final int OFF           = 0;
  public static final int STATION       = 1;
  public static final int ACCESS_POINT  = 2;


  public static final BWifiSwitchEnum off           = new BWifiSwitchEnum(OFF);
  public static final BWifiSwitchEnum station       = new BWifiSwitchEnum(STATION);
  public static final BWifiSwitchEnum accessPoint   = new BWifiSwitchEnum(ACCESS_POINT);

  public static BWifiSwitchEnum make(int ordinal) {
    return (BWifiSwitchEnum)off.getRange().get(ordinal, false);
  }
  public static BWifiSwitchEnum make(String tag) {
    return (BWifiSwitchEnum)off.getRange().get(tag);
  }

  private BWifiSwitchEnum(int ordinal) {
    super(ordinal);
  }

  // Off is the default and is declared after its constant so the static initializer finds an
  // instance that is already built.
  public static final BWifiSwitchEnum DEFAULT = off;

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BWifiSwitchEnum.class);
}
