/*
 * Fixes three frozen Niagara enum values: inactive, oneShot and continuous at ordinals 0 to 2. The
 * int constants, singletons and range tags are kept in the same order, the make methods resolve an
 * ordinal or a tag through the range reached via inactive, and inactive is DEFAULT.
 */
package com.tridium.mbus.enums;

import javax.baja.nre.annotations.NiagaraEnum;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.annotations.Range;
import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * NiagaraEnum for MbusTestControl ports
 *
 */
@NiagaraType
@NiagaraEnum(
  range = {
    @Range("inactive"),
    @Range("oneShot"),
    @Range("continuous")
  }
)
public final class BMbusTestControl
  extends BFrozenEnum
{
  // Ordinals are tag positions in the annotation, so inactive, listed first, is 0 and the default.
  public static final int INACTIVE = 0;
  public static final int ONE_SHOT = 1;
  public static final int CONTINUOUS = 2;

  public static final BMbusTestControl inactive = new BMbusTestControl(INACTIVE);
  public static final BMbusTestControl oneShot = new BMbusTestControl(ONE_SHOT);
  public static final BMbusTestControl continuous = new BMbusTestControl(CONTINUOUS);

  // make(2) returns continuous by looking the ordinal up in the range and casting the result.
  public static BMbusTestControl make(int ordinal)
  {
    return (BMbusTestControl) inactive.getRange().get(ordinal, false);
  }

  public static BMbusTestControl make(String tag)
  {
    return (BMbusTestControl) inactive.getRange().get(tag);
  }

  private BMbusTestControl(int ordinal)
  {
    super(ordinal);
  }

/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

////////////////////////////////////////////////////////////////
// Static Initializer
////////////////////////////////////////////////////////////////

  public static final BMbusTestControl DEFAULT = inactive;

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BMbusTestControl.class);

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/
}
