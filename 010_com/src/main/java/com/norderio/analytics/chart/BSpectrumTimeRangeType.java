package com.norderio.analytics.chart;

import javax.baja.nre.annotations.NiagaraEnum;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.annotations.Range;
import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Frozen enum of the period choices for the spectrum chart time range. Ordinals follow the order
 * of the range list, from 0 for "from" to 15 for "all", so reordering or inserting a value changes
 * the ordinal of every value after it and with it the meaning of stored ordinals.
 */
@NiagaraType
@NiagaraEnum(
  range = {
    @Range(value = "from"),
    @Range(value = "current"),
    @Range(value = "previous"),
    @Range(value = "timeRange"),
    @Range(value = "weekToDate"),
    @Range(value = "monthToDate"),
    @Range(value = "yearToDate"),
    @Range(value = "today"),
    @Range(value = "yesterday"),
    @Range(value = "thisWeek"),
    @Range(value = "lastWeek"),
    @Range(value = "thisMonth"),
    @Range(value = "lastMonth"),
    @Range(value = "thisYear"),
    @Range(value = "lastYear"),
    @Range(value = "all")
  }
)
public final class BSpectrumTimeRangeType
  extends BFrozenEnum
{

  /**
   * Ordinal for the range value {@code from}.
   */
  public static final int FROM = 0;

  /**
   * Ordinal for the range value {@code current}.
   */
  public static final int CURRENT = 1;

  /**
   * Ordinal for the range value {@code previous}.
   */
  public static final int PREVIOUS = 2;

  /**
   * Ordinal for the range value {@code timeRange}.
   */
  public static final int TIME_RANGE = 3;

  /**
   * Ordinal for the range value {@code weekToDate}.
   */
  public static final int WEEK_TO_DATE = 4;

  /**
   * Ordinal for the range value {@code monthToDate}.
   */
  public static final int MONTH_TO_DATE = 5;

  /**
   * Ordinal for the range value {@code yearToDate}.
   */
  public static final int YEAR_TO_DATE = 6;

  /**
   * Ordinal for the range value {@code today}.
   */
  public static final int TODAY = 7;

  /**
   * Ordinal for the range value {@code yesterday}.
   */
  public static final int YESTERDAY = 8;

  /**
   * Ordinal for the range value {@code thisWeek}.
   */
  public static final int THIS_WEEK = 9;

  /**
   * Ordinal for the range value {@code lastWeek}.
   */
  public static final int LAST_WEEK = 10;

  /**
   * Ordinal for the range value {@code thisMonth}.
   */
  public static final int THIS_MONTH = 11;

  /**
   * Ordinal for the range value {@code lastMonth}.
   */
  public static final int LAST_MONTH = 12;

  /**
   * Ordinal for the range value {@code thisYear}.
   */
  public static final int THIS_YEAR = 13;

  /**
   * Ordinal for the range value {@code lastYear}.
   */
  public static final int LAST_YEAR = 14;

  /**
   * Ordinal for the range value {@code all}.
   */
  public static final int ALL = 15;

  /**
   * BSpectrumTimeRangeType constant for the range value {@code from}.
   */
  public static final BSpectrumTimeRangeType from = new BSpectrumTimeRangeType(FROM);

  /**
   * BSpectrumTimeRangeType constant for the range value {@code current}.
   */
  public static final BSpectrumTimeRangeType current = new BSpectrumTimeRangeType(CURRENT);

  /**
   * BSpectrumTimeRangeType constant for the range value {@code previous}.
   */
  public static final BSpectrumTimeRangeType previous = new BSpectrumTimeRangeType(PREVIOUS);

  /**
   * BSpectrumTimeRangeType constant for the range value {@code timeRange}.
   */
  public static final BSpectrumTimeRangeType timeRange = new BSpectrumTimeRangeType(TIME_RANGE);

  /**
   * BSpectrumTimeRangeType constant for the range value {@code weekToDate}.
   */
  public static final BSpectrumTimeRangeType weekToDate = new BSpectrumTimeRangeType(WEEK_TO_DATE);

  /**
   * BSpectrumTimeRangeType constant for the range value {@code monthToDate}.
   */
  public static final BSpectrumTimeRangeType monthToDate = new BSpectrumTimeRangeType(MONTH_TO_DATE);

  /**
   * BSpectrumTimeRangeType constant for the range value {@code yearToDate}.
   */
  public static final BSpectrumTimeRangeType yearToDate = new BSpectrumTimeRangeType(YEAR_TO_DATE);

  /**
   * BSpectrumTimeRangeType constant for the range value {@code today}.
   */
  public static final BSpectrumTimeRangeType today = new BSpectrumTimeRangeType(TODAY);

  /**
   * BSpectrumTimeRangeType constant for the range value {@code yesterday}.
   */
  public static final BSpectrumTimeRangeType yesterday = new BSpectrumTimeRangeType(YESTERDAY);

  /**
   * BSpectrumTimeRangeType constant for the range value {@code thisWeek}.
   */
  public static final BSpectrumTimeRangeType thisWeek = new BSpectrumTimeRangeType(THIS_WEEK);

  /**
   * BSpectrumTimeRangeType constant for the range value {@code lastWeek}.
   */
  public static final BSpectrumTimeRangeType lastWeek = new BSpectrumTimeRangeType(LAST_WEEK);

  /**
   * BSpectrumTimeRangeType constant for the range value {@code thisMonth}.
   */
  public static final BSpectrumTimeRangeType thisMonth = new BSpectrumTimeRangeType(THIS_MONTH);

  /**
   * BSpectrumTimeRangeType constant for the range value {@code lastMonth}.
   */
  public static final BSpectrumTimeRangeType lastMonth = new BSpectrumTimeRangeType(LAST_MONTH);

  /**
   * BSpectrumTimeRangeType constant for the range value {@code thisYear}.
   */
  public static final BSpectrumTimeRangeType thisYear = new BSpectrumTimeRangeType(THIS_YEAR);

  /**
   * BSpectrumTimeRangeType constant for the range value {@code lastYear}.
   */
  public static final BSpectrumTimeRangeType lastYear = new BSpectrumTimeRangeType(LAST_YEAR);

  /**
   * BSpectrumTimeRangeType constant for the range value {@code all}.
   */
  public static final BSpectrumTimeRangeType all = new BSpectrumTimeRangeType(ALL);

  /**
   * Get the BSpectrumTimeRangeType instance for the given ordinal.
   */
  public static BSpectrumTimeRangeType make(int ordinal)
  {
    // Any constant serves to reach the shared range; "from" is used here. The false argument is
    // passed through to the range lookup for ordinals.
    return (BSpectrumTimeRangeType) from.getRange().get(ordinal, false);
  }

  /**
   * Get the BSpectrumTimeRangeType instance for the given tag.
   */
  public static BSpectrumTimeRangeType make(String name)
  {
    // Looks up by tag, such as "thisWeek", which must match a range value exactly.
    return (BSpectrumTimeRangeType) from.getRange().get(name);
  }

  /**
   * Private constructor.
   */
  private BSpectrumTimeRangeType(int ordinal)
  {
    super(ordinal);
  }

  /**
   * Default value is {@code from}.
   */
  public static final BSpectrumTimeRangeType DEFAULT = BSpectrumTimeRangeType.from;

  @Override
  public Type getType()
  {
    return TYPE;
  }

  public static final Type TYPE = Sys.loadType(BSpectrumTimeRangeType.class);
}
