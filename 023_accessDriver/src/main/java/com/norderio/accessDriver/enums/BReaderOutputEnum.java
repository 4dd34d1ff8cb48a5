/*
 * Frozen enumeration of nine reader output behaviours, from inactive at ordinal 0 to burstFlash at
 * ordinal 8, in the order the annotation lists them. Each behaviour is a single shared instance,
 * and both make overloads resolve it through the range reached from inactive, which is also the
 * default.
 */
package com.norderio.accessDriver.enums;

import javax.baja.nre.annotations.NiagaraEnum;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.annotations.Range;
import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BReaderOutputEnum defines the reader output types.
 */
@NiagaraType
@NiagaraEnum(range = {
   @Range("inactive"),
   @Range("unlockTime"),
   @Range("followStrikeState"),
   @Range("customTime"),
   @Range("burst"),
   @Range("active"),
   @Range("auto"),
   @Range("burstBeep"),
   @Range("burstFlash")
})
public final class BReaderOutputEnum extends BFrozenEnum {

///////////////////////////////////////////////////////////////////
// Enum Range
///////////////////////////////////////////////////////////////////

  public static final int INACTIVE            = 0;
  // Ordinals run 0 to 8 without gaps; each constant must match its tag's position in the
  // annotation, or stored ordinals would map to the wrong behaviour.
  public static final int UNLOCK_TIME         = 1;
  public static final int FOLLOW_STRIKE_STATE = 2;
  public static final int CUSTOM_TIME         = 3;
  public static final int BURST               = 4;
  public static final int ACTIVE              = 5;
  public static final int AUTO                = 6;
  public static final int BURST_BEEP          = 7;
  public static final int BURST_FLASH         = 8;

  public static final BReaderOutputEnum inactive          = new BReaderOutputEnum(INACTIVE);
  public static final BReaderOutputEnum unlockTime          = new BReaderOutputEnum(UNLOCK_TIME);
  public static final BReaderOutputEnum followStrikeState          = new BReaderOutputEnum(FOLLOW_STRIKE_STATE);
  public static final BReaderOutputEnum customTime          = new BReaderOutputEnum(CUSTOM_TIME);
  public static final BReaderOutputEnum burst          = new BReaderOutputEnum(BURST);
  public static final BReaderOutputEnum active          = new BReaderOutputEnum(ACTIVE);
  public static final BReaderOutputEnum auto          = new BReaderOutputEnum(AUTO);
  public static final BReaderOutputEnum burstBeep          = new BReaderOutputEnum(BURST_BEEP);
  public static final BReaderOutputEnum burstFlash          = new BReaderOutputEnum(BURST_FLASH);

  // make(7) returns burstBeep and make(8) returns burstFlash; the range is reached through
  // inactive only because every value shares it.
  public static BReaderOutputEnum make(int ordinal) { return (BReaderOutputEnum) inactive.getRange().get(ordinal, false); }
  // Looks up by tag name, so make("followStrikeState") returns the ordinal 2 instance.
  public static BReaderOutputEnum make(String tag) { return (BReaderOutputEnum) inactive.getRange().get(tag); }

  private BReaderOutputEnum(int ordinal) { super(ordinal); }
  // The default is inactive, the ordinal 0 value.
  public static final BReaderOutputEnum DEFAULT = inactive;

///////////////////////////////////////////////////////////////////
// Type
///////////////////////////////////////////////////////////////////

@Override
public Type getType() { return TYPE; }
public static final Type TYPE = Sys.loadType(BReaderOutputEnum.class);

}
