package com.norderio.analytics.algorithm;

import javax.baja.nre.annotations.NiagaraEnum;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.annotations.Range;
import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
/**
 * Enumeration used by <code>TimeRangeOffsetBlock</code> to define which
 * part of the time range should be adjusted.  The options are <code>start</code>,
 * <code>end</code>, or both parts will be adjusted by the same amount.
 */
@NiagaraEnum(
  range = { 
    @Range("both"),
    @Range("start"),
    @Range("end")
  }
) 
public final class BTimeRangePart extends BFrozenEnum {
  // The ordinals must stay 0, 1 and 2 in the order of the range annotation, because the offset
  // block switches on these constants.
  private BTimeRangePart(int ordinal) { super(ordinal); }
  public static final int BOTH                = 0;
  public static final int START               = 1;
  public static final int END                 = 2;
 
  public static final BTimeRangePart both      = new BTimeRangePart(BOTH);
  public static final BTimeRangePart start     = new BTimeRangePart(START);
  public static final BTimeRangePart end       = new BTimeRangePart(END);

  public static BTimeRangePart make(int ordinal) {
    // Passing false means an ordinal outside 0 to 2 does not throw; the lookup decides what is
    // returned instead.
    return (BTimeRangePart) both.getRange().get(ordinal, false);
  } 

  public static BTimeRangePart make(String tag) {
    return (BTimeRangePart) both.getRange().get(tag);
  }

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  @Override 
  public Type getType() { return TYPE; }
  
  public static final Type TYPE = Sys.loadType(BTimeRangePart.class);

  // DEFAULT is both, which matches the default of timeRangePart in the offset block.
  public static final BTimeRangePart DEFAULT  = both;
}
