/*
 * Frozen enumeration of five override modes, useAccessUnlockTime, quickOpen, openDoorOnce,
 * pickTime and pickLockTime, at ordinals 0 to 4 in annotation order. Each mode is a single shared
 * instance resolved by ordinal or tag through the range reached from useAccessUnlockTime, which is
 * also the default.
 */
package com.norderio.accessDriver.enums;

import javax.baja.nre.annotations.NiagaraEnum;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.annotations.Range;
import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BOverrideEnum defines the override attributes.
 */
@NiagaraType
@NiagaraEnum(range = {
   @Range("useAccessUnlockTime"),
   @Range("quickOpen"),
   @Range("openDoorOnce"),
   @Range("pickTime"),
   @Range("pickLockTime")
})
public final class BOverrideEnum extends BFrozenEnum {

///////////////////////////////////////////////////////////////////
// Enum Range
///////////////////////////////////////////////////////////////////

  public static final int USE_ACCESS_UNLOCK_TIME       = 0;
  // The int constants must keep the same order as the annotation tags, since the range maps
  // ordinal 4 to the fifth tag, pickLockTime.
  public static final int QUICK_OPEN   = 1;
  public static final int OPEN_DOOR_ONCE          = 2;
  public static final int PICK_TIME    = 3;
  public static final int PICK_LOCK_TIME   = 4;

  public static final BOverrideEnum useAccessUnlockTime             = new BOverrideEnum(USE_ACCESS_UNLOCK_TIME);
  public static final BOverrideEnum quickOpen           = new BOverrideEnum(QUICK_OPEN);
  public static final BOverrideEnum openDoorOnce              = new BOverrideEnum(OPEN_DOOR_ONCE);
  public static final BOverrideEnum pickTime            = new BOverrideEnum(PICK_TIME);
  public static final BOverrideEnum pickLockTime                 = new BOverrideEnum(PICK_LOCK_TIME);

  // make(3) returns pickTime; the tag form below resolves names the same way, for example
  // make("quickOpen").
  public static BOverrideEnum make(int ordinal) { return (BOverrideEnum) useAccessUnlockTime.getRange().get(ordinal, false); }
  public static BOverrideEnum make(String tag) { return (BOverrideEnum) useAccessUnlockTime.getRange().get(tag); }

  private BOverrideEnum(int ordinal) { super(ordinal); }
  // DEFAULT is the same object as useAccessUnlockTime, ordinal 0.
  public static final BOverrideEnum DEFAULT = useAccessUnlockTime;

///////////////////////////////////////////////////////////////////
// Type
///////////////////////////////////////////////////////////////////

@Override
public Type getType() { return TYPE; }
public static final Type TYPE = Sys.loadType(BOverrideEnum.class);

}
