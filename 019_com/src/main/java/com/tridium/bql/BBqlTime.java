package com.tridium.bql;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BMonth;
import javax.baja.sys.BObject;
import javax.baja.sys.BRelTime;
import javax.baja.sys.BTime;
import javax.baja.sys.BWeekday;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BAbsTimeRange;

////////////////////////////////////////////////////////////////
//   Class: BBqlTime
//   Description: Each method on BBqlTime maps to a "bqltime fn" in a query.
////////////////////////////////////////////////////////////////

@NiagaraType
public class BBqlTime
  extends BObject
{

//region Constructor
/*+ ------------------------------------------------------------
    BEGIN NIAGARA MANAGED BLOCK : 0b43c9dfcf033d97
   @formatter:off*/

  /**
   * Type
   */
  public Type getType() { return TYPE; }

/*
/*@ $com.tridium.bql.BBqlTime(4270438076.p:0:Type TYPE = Sys.loadType(BBqlTime.class);)/@*/

/*
/*[*/
  public static final Type TYPE = Sys.loadType(BBqlTime.class);

//endregion

//region Methods
/**
   * current_time
   */
  public static BTime current_time(BObject context)
  {
    // Delegates to currenttime so both spellings of the query function give the same result.
    return currenttime (context);
  }

  /**
   * currenttime
   */
  public static BTime currenttime(BObject context)
  {
    // The context must be a BAbsTime; any other object fails the cast with a ClassCastException.
    return BTime.make(((BAbsTime) context));
  }

  /**
   * now
   */
  public static BAbsTime now(BObject context)
  {
    return (BAbsTime) context;
  }

  /**
   * current_date
   */
  public static BAbsTime current_date(BObject context)
  {
    return currentdate (context);
  }

  /**
   * currentdate
   */
  public static BAbsTime currentdate(BObject context)
  {
    BAbsTime ts = (BAbsTime)context;
    // Uses the default time zone rather than the context's zone, unlike startofday, so the two can
    // differ when the context carries another zone.
    return BAbsTime.make(ts.getYear(), ts.getMonth(), ts.getDay(), 0, 0, 0, 0);
  }

  /**
   * currenttimestamp
   */
  public static BAbsTime currenttimestamp(BObject context)
  {
    return now(context);
 }

  /**
   * current_timestamp
   */
  public static BAbsTime current_timestamp(BObject context)
  {
    return currenttimestamp (context);
  }

  /**
   * bqltime fn: startOfDay(), current day, time set to midnight.
   */
  public static BAbsTime startofday(BObject context)
  {
    BAbsTime ts = (BAbsTime)context;
    // Keeps the context's time zone so midnight is local to the timestamp given, not to the host.
    return BAbsTime.make(ts.getYear(), ts.getMonth(), ts.getDay(), 0, 0, 0, 0, ts.getTimeZone());
  }

  /**
   * bqltime fn: endOfDay(), current day, time set to 23:59:59.999 for current date.
   */
  public static BAbsTime endofday(BObject context)
  {
    BAbsTime ts = (BAbsTime)context;
    // The end is inclusive to the millisecond; a range built from it covers 00:00:00.000 through
    // 23:59:59.999.
    return BAbsTime.make(ts.getYear(), ts.getMonth(), ts.getDay(), 23, 59, 59, 999, ts.getTimeZone());
  }

  /**
   * bqltime fn: startOfWeek(), set to Sunday of the current week, time set to midnight
   */
  public static BAbsTime startofweek(BObject context)
  {
    // Walks back one day at a time, so at most six steps; a context already on Sunday stays on
    // that day.
    BAbsTime ts = (BAbsTime)context;

    // get to sunday
    while (ts.getWeekday() != BWeekday.sunday)
      ts = ts.prevDay();

    return BAbsTime.make(ts.getYear(), ts.getMonth(), ts.getDay(), 0, 0, 0, 0, ts.getTimeZone());
  }

  /**
   * bqltime fn: endOfWeek(), set to Saturday of the current week, time set to 23:59:59.999
   */
  public static BAbsTime endofweek(BObject context)
  {
    // Walks forward at most six days; a Saturday context keeps its own date.
    BAbsTime ts = (BAbsTime)context;

    // get to saturday
    while (ts.getWeekday() != BWeekday.saturday)
      ts = ts.nextDay();

    return BAbsTime.make(ts.getYear(), ts.getMonth(), ts.getDay(), 23, 59, 59, 999, ts.getTimeZone());
  }

  /**
   * startofmonth -  returns the first day of the current month
   */
  public static BAbsTime startofmonth(BObject context)
  {
    BAbsTime ts = (BAbsTime)context;
    return BAbsTime.make(ts.getYear(), ts.getMonth(), 1, 0, 0, 0, 0, ts.getTimeZone());
  }

  /**
   * endofmonth -  returns the last day of the current month
   */
  public static BAbsTime endofmonth(BObject context)
  {
    BAbsTime ts = (BAbsTime)context;
    int year = ts.getYear();
    BMonth month = ts.getMonth();
    // Accounts for month length and leap years, e.g. February 2024 gives 29 and February 2023
    // gives 28.
    int day = BAbsTime.getDaysInMonth(year, month);

    return BAbsTime.make(year, month, day, 23, 59, 59, 999, ts.getTimeZone());
  }

  /**
   * startofyear - returns the first day of the current year
   */
  public static BAbsTime startofyear(BObject context)
  {
    BAbsTime ts = (BAbsTime)context;
    return BAbsTime.make(ts.getYear(), BMonth.january, 1, 0, 0, 0, 0, ts.getTimeZone());
  }

  /**
   * endofyear - returns the last day of the current year
   */
  public static BAbsTime endofyear(BObject context)
  {
    BAbsTime ts = (BAbsTime)context;
    // December always has 31 days, so the day can be fixed here.
    return BAbsTime.make(ts.getYear(), BMonth.december, 31, 23, 59, 59, 999, ts.getTimeZone());
  }

  /**
   * weekday
   */
  public static BWeekday weekday(BObject context)
  {
    BAbsTime ts = (BAbsTime) context;
    return ts.getWeekday();
  }

  /**
   * month
   */
  public static BMonth month(BObject context)
  {
    BAbsTime ts = (BAbsTime) context;
    return ts.getMonth();
  }

  /**
   * today
   */
  public static BAbsTimeRange today(BObject context)
  {
    BAbsTime ts = (BAbsTime) context;
    // Start and end share the context's date and zone, giving one whole local day.
    BAbsTime start = BAbsTime.make(ts.getYear(), ts.getMonth(), ts.getDay(), 0, 0, 0, 0, ts.getTimeZone());
    BAbsTime end = BAbsTime.make(ts.getYear(), ts.getMonth(), ts.getDay(), 23, 59, 59, 999, ts.getTimeZone());

    return new BAbsTimeRange(start, end);
  }

  /**
   * Last 24 hours
   */
  public static BAbsTimeRange last24hours(BObject context)
  {
    BAbsTime ts = (BAbsTime) context;
    // Subtracts a fixed 24 hours, so across a daylight-saving change this need not start at the
    // same wall-clock time.
    BAbsTime start = ts.subtract(BRelTime.DAY);
    BAbsTime end = ts;

    return new BAbsTimeRange(start, end);
  }

  /**
   * yesterday
   */
  public static BAbsTimeRange yesterday(BObject context)
  {
    BAbsTime ts = (BAbsTime) context;
    // Steps back one calendar day before truncating, so a context of 1 March yields the last day
    // of February.
    ts = ts.prevDay();
    BAbsTime start = BAbsTime.make(ts.getYear(), ts.getMonth(), ts.getDay(), 0, 0, 0, 0, ts.getTimeZone());
    BAbsTime end  = BAbsTime.make(ts.getYear(), ts.getMonth(), ts.getDay(), 23, 59, 59, 999, ts.getTimeZone());

    return new BAbsTimeRange(start, end);
  }

  /**
   * week to date (from Sunday)
   */
  public static BAbsTimeRange weektodate(BObject context)
  {
    BAbsTime end = (BAbsTime) context;
    BAbsTime start = end;

    // get to sunday
    while (start.getWeekday() != BWeekday.sunday)
      start = start.prevDay();

    // Only the time part is reset; the end stays at the exact context instant, so the range grows
    // through the week.
    start = BAbsTime.make(start, BTime.MIDNIGHT);

    return new BAbsTimeRange(start, end);
  }

  /**
   * Last week (from Sunday - Saturday)
   */
  public static BAbsTimeRange lastweek(BObject context)
  {
    BAbsTime ts = (BAbsTime) context;
    BAbsTime start = null;
    BAbsTime end = null;

    // get to sunday
    while (ts.getWeekday() != BWeekday.sunday)
      ts = ts.prevDay();

    // From this week's Sunday, the previous day is last week's Saturday, which becomes the
    // inclusive end.
    ts = ts.prevDay();

    end = BAbsTime.make(ts.getYear(), ts.getMonth(), ts.getDay(), 23, 59, 59, 999, ts.getTimeZone());

    // Walks from that Saturday back to its Sunday, six steps, giving a Sunday-to-Saturday range.
    while (ts.getWeekday() != BWeekday.sunday)
      ts = ts.prevDay();

    start = BAbsTime.make(ts.getYear(), ts.getMonth(), ts.getDay(), 0, 0, 0, 0, ts.getTimeZone());

    return new BAbsTimeRange(start, end);
  }

  /**
   * Last 7 days
   */
  public static BAbsTimeRange last7days(BObject context)
  {
    BAbsTime ts = (BAbsTime) context;
    // A fixed seven-day span ending at the context instant, not aligned to midnight.
    BAbsTime start = ts.subtract(BRelTime.WEEK);
    BAbsTime end = ts;

    return new BAbsTimeRange(start, end);
  }

  /**
   * Last month
   */
  public static BAbsTimeRange lastmonth(BObject context)
  {
    BAbsTime ts = (BAbsTime) context;
    BAbsTime start = null;
    BAbsTime end = null;
    int year = ts.getYear();
    BMonth month = ts.getMonth();

    // January wraps to December of the previous year, e.g. January 2024 gives December 2023.
    if (month != BMonth.january)
      month = month.previous();
    else
    {
      month = BMonth.december;
      year--;
    }

    // Computed for the adjusted year and month so February of a leap year ends on the 29th.
    int lastDay = BAbsTime.getDaysInMonth(year, month);

    start = BAbsTime.make(year, month, 1, 0, 0, 0, 0, ts.getTimeZone());
    end = BAbsTime.make(year, month, lastDay, 23, 59, 59, 999, ts.getTimeZone());

    return new BAbsTimeRange(start, end);
  }

  /**
   * Last year
   */
  public static BAbsTimeRange lastyear(BObject context)
  {
    BAbsTime ts = (BAbsTime) context;
    BAbsTime start = null;
    BAbsTime end = null;
    // Both bounds fall in the year before the context's year, from 1 January to 31 December.
    int year = ts.getYear() - 1;


    start = BAbsTime.make(year, BMonth.january, 1, 0, 0, 0, 0, ts.getTimeZone());
    end = BAbsTime.make(year, BMonth.december, 31, 23, 59, 59, 999, ts.getTimeZone());

    return new BAbsTimeRange(start, end);
  }

  /**
   * month to date
   */
  public static BAbsTimeRange monthtodate(BObject context)
  {
    BAbsTime ts = (BAbsTime) context;
    // The range runs from the first of the month at midnight up to the exact context instant.
    BAbsTime start = BAbsTime.make(ts.getYear(), ts.getMonth(), 1, 0, 0, 0, 0, ts.getTimeZone());
    BAbsTime end = ts;

    return new BAbsTimeRange(start, end);
  }

  /**
   * year to date
   */
  public static BAbsTimeRange yeartodate(BObject context)
  {
    BAbsTime ts = (BAbsTime) context;
    // The range runs from 1 January at midnight up to the exact context instant.
    BAbsTime start = BAbsTime.make(ts.getYear(), BMonth.january, 1, 0, 0, 0, 0, ts.getTimeZone());
    BAbsTime end = ts;

    return new BAbsTimeRange(start, end);
  }

  /* @formatter:on
  -------------------------------------------------------------
  END NIAGARA MANAGED BLOCK : 0b43c9dfcf033d97
  + -------------------------------------------------------------*/
//endregion


}
