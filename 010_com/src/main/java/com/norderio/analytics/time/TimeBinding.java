package com.norderio.analytics.time;

import com.norderio.analytics.BAnalyticService;

import java.util.Calendar;
import java.util.TimeZone;

import javax.baja.sys.BAbsTime;
import javax.baja.timezone.BTimeZone;
import javax.bajax.analytics.AnalyticContext;

/**
 * Calendar arithmetic on millisecond times, bound to the time zone of the
 * analytic request that the calling thread serves (the default zone outside
 * a request).
 */
public final class TimeBinding
{
  private TimeBinding() {}

  /** The time zone of the current request, else the default one. */
  public static TimeZone getTimeZone()
  {
    // A missing context, or a context without a zone, falls back to the default zone.
    AnalyticContext cx = BAnalyticService.RequestContext.getReqAnalyticContext().get();
    TimeZone tz = cx == null ? null : cx.getTimeZone();
    return tz == null ? TimeZone.getDefault() : tz;
  }

  public static long now() { return System.currentTimeMillis(); }

  /**
   * Month and year steps clamp the day to the month's length, e.g. January 31 plus one month gives
   * the last day of February.
   */
  public static long addYears(int n, long t) { return add(Calendar.YEAR, n, t); }
  public static long addMonths(int n, long t) { return add(Calendar.MONTH, n, t); }
  /**
   * Days and weeks go through the calendar, so a day that crosses a daylight-saving change can
   * last 23 or 25 hours.
   */
  public static long addWeeks(int n, long t) { return add(Calendar.DAY_OF_MONTH, 7 * n, t); }
  public static long addDays(int n, long t) { return add(Calendar.DAY_OF_MONTH, n, t); }
  /**
   * Hours and smaller units are fixed durations, so adding 24 hours can differ from adding one
   * day.
   */
  public static long addHours(int n, long t) { return t + n * 3600000L; }
  public static long addMinutes(int n, long t) { return t + n * 60000L; }
  public static long addSeconds(int n, long t) { return t + n * 1000L; }
  public static long addMillis(int n, long t) { return t + n; }

  /** Midnight of the day that holds t. */
  public static long alignDay(long t)
  {
    // Each call reads the zone of the current request, so the same t can align differently from
    // one request to another.
    Calendar c = calendar(t);
    c.set(Calendar.HOUR_OF_DAY, 0);
    c.set(Calendar.MINUTE, 0);
    c.set(Calendar.SECOND, 0);
    c.set(Calendar.MILLISECOND, 0);
    return c.getTimeInMillis();
  }

  /** Milliseconds since the midnight of the day that holds t. */
  public static long getTimeOfDay(long t) { return t - alignDay(t); }

  /** Sunday is 0. */
  public static int getDayOfWeek(long t) { return calendar(t).get(Calendar.DAY_OF_WEEK) - 1; }

  /**
   * Counts from 1, and depends on the first day of the week for the default locale.
   */
  public static int getWeekOfMonth(long t) { return calendar(t).get(Calendar.WEEK_OF_MONTH); }

  /** January is 0. */
  public static int getMonth(long t) { return calendar(t).get(Calendar.MONTH); }

  public static String toString(long t)
  {
    return BAbsTime.make(t, BTimeZone.make(getTimeZone())).toString();
  }

  public static Calendar calendar(long t)
  {
    Calendar c = Calendar.getInstance(getTimeZone());
    c.setTimeInMillis(t);
    return c;
  }

  private static long add(int field, int n, long t)
  {
    Calendar c = calendar(t);
    c.add(field, n);
    return c.getTimeInMillis();
  }
}
