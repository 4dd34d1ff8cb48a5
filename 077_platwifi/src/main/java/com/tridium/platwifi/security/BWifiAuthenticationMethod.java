/*
 * Defines the closed set of WiFi authentication methods as a frozen Niagara enum, with a constant,
 * an instance and a range entry for each of the five values, looked up by ordinal or by tag
 * through the shared range.
 */
package com.tridium.platwifi.security;

import javax.baja.nre.annotations.NiagaraEnum;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.annotations.Range;
import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Each tag equals the name of its instance field and each ordinal is the constant of the same
 * name, so a new value needs a constant, an instance and an entry here kept in step.
 */
@NiagaraType
@NiagaraEnum
(
  range = 
  {
    @Range(value = "unknown", ordinal = BWifiAuthenticationMethod.UNKNOWN),
    @Range(value = "open", ordinal = BWifiAuthenticationMethod.OPEN),
    @Range(value = "shared", ordinal = BWifiAuthenticationMethod.SHARED),
    @Range(value = "leap", ordinal = BWifiAuthenticationMethod.LEAP),
    @Range(value = "auto", ordinal = BWifiAuthenticationMethod.AUTO),
  }
)
public final class BWifiAuthenticationMethod
    extends BFrozenEnum
{
  /**
   * values
   */

  public static final int UNKNOWN = 0;
  // Unlike the other enums in this package, these ordinals run consecutively from 0 to 4 and are
  // not combined as bits.
  public static final int OPEN = 1;
  public static final int SHARED = 2;
  public static final int LEAP = 3;
  public static final int AUTO = 4;

  /**
   * Enum instances
   */

  public static final BWifiAuthenticationMethod unknown =    new BWifiAuthenticationMethod(UNKNOWN);
  public static final BWifiAuthenticationMethod open =       new BWifiAuthenticationMethod(OPEN);
  public static final BWifiAuthenticationMethod shared =     new BWifiAuthenticationMethod(SHARED);
  public static final BWifiAuthenticationMethod leap =       new BWifiAuthenticationMethod(LEAP);
  public static final BWifiAuthenticationMethod auto =       new BWifiAuthenticationMethod(AUTO);

  /**
   * Factory
   *
   * @param ordinal bitfield value
   */
  public static BWifiAuthenticationMethod make(int ordinal)
  {
    // Looks up by ordinal value through the range shared by all instances, so make(3) returns
    // leap.
    return (BWifiAuthenticationMethod) BWifiAuthenticationMethod.unknown.getRange().get(ordinal, false);
  }

  public static BWifiAuthenticationMethod make(String tag)
  {
    return (BWifiAuthenticationMethod) BWifiAuthenticationMethod.unknown.getRange().get(tag);
  }

  /**
   * Private constructor for enum fixed set values
   *
   * @param ordinal bitfield
   */
  private BWifiAuthenticationMethod(int ordinal)
  {
    super(ordinal);
  }

  public Type getType()
  {
    return TYPE;
  }

  //////////////////////////////////////////////////////////////////
  // Fields
  //////////////////////////////////////////////////////////////////

  public static final Type TYPE = Sys.loadType(BWifiAuthenticationMethod.class);

  // DEFAULT is unknown, ordinal 0; it sits after unknown so that static initialization in source
  // order has already created it.
  public static final BWifiAuthenticationMethod DEFAULT = BWifiAuthenticationMethod.unknown;
}
