// Stand-in for the weather module's moon phase (weather core absent).
package javax.baja.weather;

import javax.baja.nre.annotations.NiagaraEnum;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.annotations.Range;
import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
@NiagaraEnum(range = {
  @Range("newMoon"),
  @Range("waxingCrescent"),
  @Range("firstQuarter"),
  @Range("waxingGibbous"),
  @Range("fullMoon"),
  @Range("waningGibbous"),
  @Range("lastQuarter"),
  @Range("waningCrescent")
})
public final class BMoonPhase
  extends BFrozenEnum
{
  public static final BMoonPhase newMoon = new BMoonPhase(0);
  public static final BMoonPhase waxingCrescent = new BMoonPhase(1);
  public static final BMoonPhase firstQuarter = new BMoonPhase(2);
  public static final BMoonPhase waxingGibbous = new BMoonPhase(3);
  public static final BMoonPhase fullMoon = new BMoonPhase(4);
  public static final BMoonPhase waningGibbous = new BMoonPhase(5);
  public static final BMoonPhase lastQuarter = new BMoonPhase(6);
  public static final BMoonPhase waningCrescent = new BMoonPhase(7);

  public static BMoonPhase make(int ordinal) { return (BMoonPhase)newMoon.getRange().get(ordinal, false); }
  public static BMoonPhase make(String tag) { return (BMoonPhase)newMoon.getRange().get(tag); }

  private BMoonPhase(int ordinal) { super(ordinal); }

  public static final BMoonPhase DEFAULT = newMoon;
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BMoonPhase.class);
}
