/*
 * Models a frozen Niagara enum of four values: instantaneous, maximum, minimum and errorState at
 * ordinals 0 to 3. Each is held as an int constant, a singleton instance and a tag in the
 * annotation range. The make methods turn an ordinal or a tag back into the singleton through that
 * range, and DEFAULT is instantaneous.
 */
package com.tridium.mbus.enums;

import javax.baja.nre.annotations.NiagaraEnum;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.annotations.Range;
import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * NiagaraEnum For Mbus Function
 *
 */
@NiagaraType
@NiagaraEnum(
  range = {
    @Range("instantaneous"),
    @Range("maximum"),
    @Range("minimum"),
    @Range("errorState")
  }
)
public final class BMbusFunction
  extends BFrozenEnum
{
  // Ordinals follow the order of the tags in the annotation, so a new tag must be appended there
  // and numbered here to keep stored ordinals meaning the same value.
  public static final int INSTANTANEOUS = 0;
  public static final int MAXIMUM = 1;
  public static final int MINIMUM = 2;
  public static final int ERROR_STATE = 3;

  public static final BMbusFunction instantaneous = new BMbusFunction(INSTANTANEOUS);
  public static final BMbusFunction maximum = new BMbusFunction(MAXIMUM);
  public static final BMbusFunction minimum = new BMbusFunction(MINIMUM);
  public static final BMbusFunction errorState = new BMbusFunction(ERROR_STATE);

  // Looks the ordinal up in the range reached through instantaneous and casts the result, so
  // make(3) returns errorState.
  public static BMbusFunction make(int ordinal)
  {
    return (BMbusFunction) instantaneous.getRange().get(ordinal, false);
  }

  public static BMbusFunction make(String tag)
  {
    return (BMbusFunction) instantaneous.getRange().get(tag);
  }

  private BMbusFunction(int ordinal)
  {
    super(ordinal);
  }

/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

////////////////////////////////////////////////////////////////
// Static Initializer
////////////////////////////////////////////////////////////////

  public static final BMbusFunction DEFAULT = instantaneous;

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BMbusFunction.class);

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/
}
