/*
 * Frozen enumeration of door configurations with three values, noDoors, oneDoor and twoDoors. Each
 * value is one shared instance looked up through the range reached from noDoors, and noDoors is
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
 * BDoorConfigureEnum defines the door configure types.
 */
@NiagaraType
@NiagaraEnum(range = {
   @Range("noDoors"),
   @Range("oneDoor"),
   @Range("twoDoors")
})
public final class BDoorConfigureEnum extends BFrozenEnum {

///////////////////////////////////////////////////////////////////
// Enum Range
///////////////////////////////////////////////////////////////////

  public static final int NO_DOORS      = 0;
  // Each ordinal equals the door count its tag names: noDoors 0, oneDoor 1, twoDoors 2.
  public static final int ONE_DOOR    = 1;
  public static final int TWO_DOORS      = 2;

  public static final BDoorConfigureEnum noDoors           = new BDoorConfigureEnum(NO_DOORS);
  public static final BDoorConfigureEnum oneDoor              = new BDoorConfigureEnum(ONE_DOOR);
  public static final BDoorConfigureEnum twoDoors              = new BDoorConfigureEnum(TWO_DOORS);

  // make(1) returns the shared oneDoor instance; callers get existing objects this way because the
  // constructor is private.
  public static BDoorConfigureEnum make(int ordinal) { return (BDoorConfigureEnum) noDoors.getRange().get(ordinal, false); }
  public static BDoorConfigureEnum make(String tag) { return (BDoorConfigureEnum) noDoors.getRange().get(tag); }

  private BDoorConfigureEnum(int ordinal) { super(ordinal); }
  // DEFAULT is the noDoors instance itself, the zero-door choice.
  public static final BDoorConfigureEnum DEFAULT = noDoors;

///////////////////////////////////////////////////////////////////
// Type
///////////////////////////////////////////////////////////////////

@Override
public Type getType() { return TYPE; }
public static final Type TYPE = Sys.loadType(BDoorConfigureEnum.class);

}
