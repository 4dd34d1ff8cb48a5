/*
 * Frozen enumeration of two occupancy choices, supervisors at ordinal 0 and any at ordinal 1. Both
 * are single shared instances resolved through the range reached from supervisors, which is also
 * the default.
 */
package com.norderio.accessDriver.enums;

import javax.baja.nre.annotations.NiagaraEnum;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.annotations.Range;
import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BOccupancyEnum defines the occupancy types.
 */
@NiagaraType
@NiagaraEnum(range = {
   @Range("supervisors"),
   @Range("any")
})
public final class BOccupancyEnum extends BFrozenEnum {

///////////////////////////////////////////////////////////////////
// Enum Range
///////////////////////////////////////////////////////////////////

  public static final int SUPERVISORS       = 0;
  public static final int ANY   = 1;

  public static final BOccupancyEnum supervisors              = new BOccupancyEnum(SUPERVISORS);
  public static final BOccupancyEnum any          = new BOccupancyEnum(ANY);

  // make(1) returns the any instance and make("supervisors") the other one; both overloads read
  // the same range.
  public static BOccupancyEnum make(int ordinal) { return (BOccupancyEnum) supervisors.getRange().get(ordinal, false); }
  public static BOccupancyEnum make(String tag) { return (BOccupancyEnum) supervisors.getRange().get(tag); }

  private BOccupancyEnum(int ordinal) { super(ordinal); }
  // DEFAULT is supervisors, the ordinal 0 value, rather than the broader any choice.
  public static final BOccupancyEnum DEFAULT = supervisors;

///////////////////////////////////////////////////////////////////
// Type
///////////////////////////////////////////////////////////////////

@Override
public Type getType() { return TYPE; }
public static final Type TYPE = Sys.loadType(BOccupancyEnum.class);

}
