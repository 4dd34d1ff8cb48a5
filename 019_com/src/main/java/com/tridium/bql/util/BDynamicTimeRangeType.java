/*
 * Defines the eleven frozen enum values that BDynamicTimeRange uses to choose how its bounds are
 * found: ordinal 0, timeRange, means fixed bounds, and ordinals 1 to 10 name dynamic periods. Each
 * value is one static instance built with its int constant as ordinal, and the two make factories
 * look values up through the enum range by ordinal or by tag.
 */
package com.tridium.bql.util;

import javax.baja.nre.annotations.NiagaraEnum;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.annotations.Range;
import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BDynamicTimeRangeType is a BFrozenEnum which is used within
 * BDynamicTimeRange to specify the type of dynamic range.
 *
 */

@NiagaraType

@NiagaraEnum(
    range =
    {
        @Range("timeRange"),
        @Range("today"),
        @Range("last24Hours"),
        @Range("yesterday"),
        @Range("weekToDate"),
        @Range("lastWeek"),
        @Range("last7Days"),
        @Range("monthToDate"),
        @Range("lastMonth"),
        @Range("yearToDate"),
        @Range("lastYear")
    },
    defaultValue = "today"
)
public final class BDynamicTimeRangeType
    extends BFrozenEnum
{
  ////////////////////////////////////////////////////////////////
// Constants
////////////////////////////////////////////////////////////////

  public static final int TIME_RANGE = 0;
  // The int constants match positions in the @Range list, from timeRange at 0 to lastYear at 10,
  // so both lists must change together.
  public static final int TODAY = 1;
  public static final int LAST_24HOURS = 2;
  public static final int YESTERDAY = 3;
  public static final int WEEK_TO_DATE = 4;
  public static final int LAST_WEEK = 5;
  public static final int LAST_7DAYS = 6;
  public static final int MONTH_TO_DATE = 7;
  public static final int LAST_MONTH = 8;
  public static final int YEAR_TO_DATE = 9;
  public static final int LAST_YEAR = 10;

  public static final BDynamicTimeRangeType timeRange = new BDynamicTimeRangeType(TIME_RANGE);
  public static final BDynamicTimeRangeType today = new BDynamicTimeRangeType(TODAY);
  public static final BDynamicTimeRangeType last24Hours = new BDynamicTimeRangeType(LAST_24HOURS);
  public static final BDynamicTimeRangeType yesterday = new BDynamicTimeRangeType(YESTERDAY);
  public static final BDynamicTimeRangeType weekToDate = new BDynamicTimeRangeType(WEEK_TO_DATE);
  public static final BDynamicTimeRangeType lastWeek = new BDynamicTimeRangeType(LAST_WEEK);
  public static final BDynamicTimeRangeType last7Days = new BDynamicTimeRangeType(LAST_7DAYS);
  public static final BDynamicTimeRangeType monthToDate = new BDynamicTimeRangeType(MONTH_TO_DATE);
  public static final BDynamicTimeRangeType lastMonth = new BDynamicTimeRangeType(LAST_MONTH);
  public static final BDynamicTimeRangeType yearToDate = new BDynamicTimeRangeType(YEAR_TO_DATE);
  public static final BDynamicTimeRangeType lastYear = new BDynamicTimeRangeType(LAST_YEAR);


////////////////////////////////////////////////////////////////
// Factories
////////////////////////////////////////////////////////////////

  public static BDynamicTimeRangeType make(int ordinal)
  {
    // The range is reached through timeRange but holds every value; the cast is needed because get
    // returns a more general type.
    return (BDynamicTimeRangeType)timeRange.getRange().get(ordinal, false);
  }

  public static BDynamicTimeRangeType make(String tag)
  {
    // Tags are the names from the @Range list, such as "last7Days";
    // BDynamicTimeRange.fromOrdParams relies on this lookup to read ord tags back.
    return (BDynamicTimeRangeType)timeRange.getRange().get(tag);
  }

  // Private, so the eleven static fields are the only instances this class creates.
  private BDynamicTimeRangeType(int ordinal)
  {
    super(ordinal);
  }

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  //region Reflection
  public static final BDynamicTimeRangeType DEFAULT = BDynamicTimeRangeType.today;

  @Override
  public Type getType() { return TYPE; }
  // DEFAULT above is today, matching the annotation's defaultValue and the type
  // BDynamicTimeRange's private constructor falls back to.
  public static final Type TYPE = Sys.loadType(BDynamicTimeRangeType.class);

  //endregion Reflection


}
