/*
 * Frozen enumeration of three auto relock choices, unlockTime, relockOnDoorOpen and
 * relockOnDoorClose, at ordinals 0, 1 and 2. Each choice is one shared instance, found by ordinal
 * or tag through the range reached from unlockTime, which also serves as the default.
 */
package com.norderio.accessDriver.enums;

import javax.baja.nre.annotations.NiagaraEnum;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.annotations.Range;
import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BAutoRelockEnum defines the auto relock attributes.
 */
@NiagaraType
@NiagaraEnum(range = {
   @Range("unlockTime"),
   @Range("relockOnDoorOpen"),
   @Range("relockOnDoorClose")
})
public final class BAutoRelockEnum extends BFrozenEnum {

///////////////////////////////////////////////////////////////////
// Enum Range
///////////////////////////////////////////////////////////////////

  public static final int UNLOCK_TIME            = 0;
  // These ordinals follow the annotation order, so renaming or reordering a tag there changes
  // which constant a stored ordinal maps to.
  public static final int RELOCK_ON_DOOR_OPEN    = 1;
  public static final int RELOCK_ON_DOOR_CLOSE   = 2;

  public static final BAutoRelockEnum unlockTime        = new BAutoRelockEnum(UNLOCK_TIME);
  public static final BAutoRelockEnum relockOnDoorOpen  = new BAutoRelockEnum(RELOCK_ON_DOOR_OPEN);
  public static final BAutoRelockEnum relockOnDoorClose = new BAutoRelockEnum(RELOCK_ON_DOOR_CLOSE);

  // make(2) returns relockOnDoorClose; the tag overload below does the same by name, for example
  // make("relockOnDoorOpen").
  public static BAutoRelockEnum make(int ordinal) { return (BAutoRelockEnum) unlockTime.getRange().get(ordinal, false); }
  public static BAutoRelockEnum make(String tag) { return (BAutoRelockEnum) unlockTime.getRange().get(tag); }

  private BAutoRelockEnum(int ordinal) { super(ordinal); }
  public static final BAutoRelockEnum DEFAULT = unlockTime;

///////////////////////////////////////////////////////////////////
// Type
///////////////////////////////////////////////////////////////////

@Override
public Type getType() { return TYPE; }
public static final Type TYPE = Sys.loadType(BAutoRelockEnum.class);
}
