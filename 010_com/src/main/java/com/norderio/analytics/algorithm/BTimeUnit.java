/*
 * Frozen enum of seven time units, seconds through years, with ordinals 0 to 6. The offset blocks
 * read the ordinal of their timeUnit property and switch on the int constants here to choose which
 * TimeBinding add method shifts a timestamp.
 */
package com.norderio.analytics.algorithm;

import javax.baja.nre.annotations.NiagaraEnum;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.annotations.Range;
import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
/**
 * Enum providing time unit options for use by TimeRangeOffsetBlock and
 * TimestampOffsetBlock
 */
@NiagaraEnum(
  range = { 
    @Range("seconds"),
    @Range("minutes"),
    @Range("hours"),
    @Range("days"),
    @Range("weeks"),
    @Range("months"),
    @Range("years")  
  }
) 
public final class BTimeUnit extends BFrozenEnum {
  private BTimeUnit(int ordinal) { super(ordinal); }
  // These values follow the order of the @Range tags and serve as the case labels in the offset
  // blocks' switches.
  public static final int SECONDS               = 0;
  public static final int MINUTES               = 1;
  public static final int HOURS                 = 2;
  public static final int DAYS                  = 3;
  public static final int WEEKS                 = 4;
  public static final int MONTHS                = 5;
  public static final int YEARS                 = 6;
 
  public static final BTimeUnit seconds      = new BTimeUnit(SECONDS);
  public static final BTimeUnit minutes      = new BTimeUnit(MINUTES);
  public static final BTimeUnit hours        = new BTimeUnit(HOURS);
  public static final BTimeUnit days         = new BTimeUnit(DAYS);
  public static final BTimeUnit weeks        = new BTimeUnit(WEEKS);
  public static final BTimeUnit months       = new BTimeUnit(MONTHS);
  public static final BTimeUnit years        = new BTimeUnit(YEARS);

  // Looks the instance up through the range of seconds, passing false as the second argument.
  public static BTimeUnit make(int ordinal) {
    return (BTimeUnit) seconds.getRange().get(ordinal, false);
  } 

  public static BTimeUnit make(String tag) {
    return (BTimeUnit) seconds.getRange().get(tag);
  }

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  @Override 
  public Type getType() { return TYPE; }
  
  public static final Type TYPE = Sys.loadType(BTimeUnit.class);

  // Seconds is the enum default, although the timeUnit properties of the offset blocks default to
  // years.
  public static final BTimeUnit DEFAULT  = seconds;
}
