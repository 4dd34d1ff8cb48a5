// Stand-in for the analytics report (ux) module's baseline period enum (module absent): the period a baseline is taken from.
package com.norderio.analytics.report.ux.configuration;

import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class BBaselineTimeRangeEnum
  extends BFrozenEnum
{
  public static final int PREVIOUS_WEEK = 0;
  public static final int PREVIOUS_MONTH = 1;
  public static final int PREVIOUS_YEAR = 2;
  public static final int CUSTOM_PERIOD = 3;

  public static final BBaselineTimeRangeEnum previousWeek = new BBaselineTimeRangeEnum(PREVIOUS_WEEK);
  public static final BBaselineTimeRangeEnum previousMonth = new BBaselineTimeRangeEnum(PREVIOUS_MONTH);
  public static final BBaselineTimeRangeEnum previousYear = new BBaselineTimeRangeEnum(PREVIOUS_YEAR);
  public static final BBaselineTimeRangeEnum customPeriod = new BBaselineTimeRangeEnum(CUSTOM_PERIOD);

  public static final BBaselineTimeRangeEnum DEFAULT = previousWeek;

  private BBaselineTimeRangeEnum(int ordinal) { super(ordinal); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BBaselineTimeRangeEnum.class);
}
