/*
 * Describes a time span either as fixed start and end instants or as one of ten named periods,
 * such as today or last month, whose bounds are worked out from a supplied current time. Make
 * returns a shared singleton for each dynamic period, found by enum value or by case-insensitive
 * tag, while make(start, end) builds a fresh fixed range each call. getStartTime and getEndTime
 * resolve the bounds on every call, so one dynamic value gives different instants as the clock
 * moves. The value round-trips through three formats: binary encode/decode,
 * encodeToString/decodeFromString, and the "period=" ord parameters of toOrdParams/fromOrdParams.
 */
package com.tridium.bql.util;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.HashMap;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.util.TextUtil;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BMonth;
import javax.baja.sys.BObject;
import javax.baja.sys.BSimple;
import javax.baja.sys.BTime;
import javax.baja.sys.BWeekday;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.timezone.BTimeZone;

/**
 *  BDynamicTimeRange is used for specifying time ranges which can
 * specify dynamic starting and ending times relative to the current
 * time.  The preferred way of getting instances of this class is to use
 * one of the make methods.  The static default instance, DEFAULT, is
 * a fixed time range without start or end bounds.
 *
 */
@NiagaraType
public final class BDynamicTimeRange
    extends BSimple
{
////////////////////////////////////////////////////////////////
// Constructors
////////////////////////////////////////////////////////////////

  private BDynamicTimeRange()
  {
    // The today type is only a placeholder here; make(start, end), decode and decodeFromString
    // overwrite rangeType right after calling this constructor.
    this(BDynamicTimeRangeType.today);
  }


  private BDynamicTimeRange(BDynamicTimeRangeType rangeType)
  {
    this.rangeType = rangeType;
    // Dynamic ranges keep these NULL values, so getFixedStartTime and getFixedEndTime return
    // BAbsTime.NULL for them.
    this.startTime = this.endTime = BAbsTime.NULL;
  }


////////////////////////////////////////////////////////////////
// Fields
////////////////////////////////////////////////////////////////

  private BDynamicTimeRangeType rangeType;
  /**
   * For timeRange values, BAbsTime.NULL here means the range has no lower bound; getStartTime
   * returns this field as is for that type.
   */
  private BAbsTime startTime;
  private BAbsTime endTime;

  /**
   * A timeRange with both bounds NULL, so it is open at both ends; it is built by make(start,
   * end), so no make(BDynamicTimeRangeType) call returns this object.
   */
  public static final BDynamicTimeRange DEFAULT = make(BAbsTime.NULL, BAbsTime.NULL);
  /**
   * Each dynamic constant carries NULL bounds and is the one instance that
   * make(BDynamicTimeRangeType) and make(String) hand out for its type.
   */
  public static final BDynamicTimeRange TODAY = new BDynamicTimeRange(BDynamicTimeRangeType.today);
  public static final BDynamicTimeRange LAST_24_HOURS = new BDynamicTimeRange(BDynamicTimeRangeType.last24Hours);
  public static final BDynamicTimeRange YESTERDAY = new BDynamicTimeRange(BDynamicTimeRangeType.yesterday);
  public static final BDynamicTimeRange WEEK_TO_DATE = new BDynamicTimeRange(BDynamicTimeRangeType.weekToDate);
  public static final BDynamicTimeRange LAST_WEEK = new BDynamicTimeRange(BDynamicTimeRangeType.lastWeek);
  public static final BDynamicTimeRange LAST_7_DAYS = new BDynamicTimeRange(BDynamicTimeRangeType.last7Days);
  public static final BDynamicTimeRange MONTH_TO_DATE = new BDynamicTimeRange(BDynamicTimeRangeType.monthToDate);
  public static final BDynamicTimeRange LAST_MONTH = new BDynamicTimeRange(BDynamicTimeRangeType.lastMonth);
  public static final BDynamicTimeRange YEAR_TO_DATE = new BDynamicTimeRange(BDynamicTimeRangeType.yearToDate);
  public static final BDynamicTimeRange LAST_YEAR = new BDynamicTimeRange(BDynamicTimeRangeType.lastYear);

  /**
   * Maps each lowercased dynamic tag to its shared constant; timeRange has no entry, so
   * make(String) rejects it.
   */
  private static final HashMap<String, BDynamicTimeRange> byId = new HashMap<String, BDynamicTimeRange>();

  /**
   * This block must follow the constants above, since static fields initialize in textual order
   * and earlier puts would store nulls.
   */
  static
  {
    byId.put(BDynamicTimeRangeType.today.getTag().toLowerCase(), TODAY);
    byId.put(BDynamicTimeRangeType.last24Hours.getTag().toLowerCase(), LAST_24_HOURS);
    byId.put(BDynamicTimeRangeType.yesterday.getTag().toLowerCase(), YESTERDAY);
    byId.put(BDynamicTimeRangeType.weekToDate.getTag().toLowerCase(), WEEK_TO_DATE);
    byId.put(BDynamicTimeRangeType.lastWeek.getTag().toLowerCase(), LAST_WEEK);
    byId.put(BDynamicTimeRangeType.last7Days.getTag().toLowerCase(), LAST_7_DAYS);
    byId.put(BDynamicTimeRangeType.monthToDate.getTag().toLowerCase(), MONTH_TO_DATE);
    byId.put(BDynamicTimeRangeType.lastMonth.getTag().toLowerCase(), LAST_MONTH);
    byId.put(BDynamicTimeRangeType.yearToDate.getTag().toLowerCase(), YEAR_TO_DATE);
    byId.put(BDynamicTimeRangeType.lastYear.getTag().toLowerCase(), LAST_YEAR);
  }

  // Required to interpret an AbsTime to the end of the day.
  private static final BTime LAST_INSTANT = BTime.make(23, 59, 59, 999);

////////////////////////////////////////////////////////////////
// Service
////////////////////////////////////////////////////////////////

  public static BDynamicTimeRange make(BDynamicTimeRangeType rangeType)
  {
    // Values are matched with ==, so rangeType must be one of the static instances declared in
    // BDynamicTimeRangeType.
    if (rangeType == BDynamicTimeRangeType.today)
      return TODAY;
    else if (rangeType == BDynamicTimeRangeType.last24Hours)
      return LAST_24_HOURS;
    else if (rangeType == BDynamicTimeRangeType.yesterday)
      return YESTERDAY;
    else if (rangeType == BDynamicTimeRangeType.weekToDate)
      return WEEK_TO_DATE;
    else if (rangeType == BDynamicTimeRangeType.lastWeek)
      return LAST_WEEK;
    else if (rangeType == BDynamicTimeRangeType.last7Days)
      return LAST_7_DAYS;
    else if (rangeType == BDynamicTimeRangeType.monthToDate)
      return MONTH_TO_DATE;
    else if (rangeType == BDynamicTimeRangeType.lastMonth)
      return LAST_MONTH;
    else if (rangeType == BDynamicTimeRangeType.yearToDate)
      return YEAR_TO_DATE;
    else if (rangeType == BDynamicTimeRangeType.lastYear)
      return LAST_YEAR;
    else if (rangeType == BDynamicTimeRangeType.timeRange)
      throw new IllegalArgumentException("Must provide time bounds with timeRange.");

    // A null rangeType also ends here, since it matches none of the comparisons above.
    throw new IllegalArgumentException();
  }

  /**
   * Looks up a dynamic period by tag, ignoring case: "LastMonth" and "lastmonth" both become the
   * key "lastmonth" and return LAST_MONTH.
   */
  public static BDynamicTimeRange make(String periodId)
  {
    BDynamicTimeRange result = null;
    // A null periodId fails here with a NullPointerException rather than the
    // IllegalArgumentException below.
    String key = periodId.toLowerCase();
    result = byId.get(key);
    if(result == null)
    {
      throw new IllegalArgumentException("Invalid period id: " + periodId);
    }
    return result;
  }

  /**
   * Either bound may be BAbsTime.NULL to leave that end open.
   */
  public static BDynamicTimeRange make(BAbsTime startTime, BAbsTime endTime)
  {
    BDynamicTimeRange result = new BDynamicTimeRange();
    result.rangeType = BDynamicTimeRangeType.timeRange;
    // The order check runs only when both bounds are set, and equal instants pass because neither
    // is after the other.
    if (!startTime.isNull() && !endTime.isNull() && startTime.isAfter(endTime))
      throw new IllegalArgumentException("Start time is after endTime time.");
    result.startTime = startTime;
    result.endTime = endTime;
    return result;
  }

  ////////////////////////////////////////////////////////////////
  // Utility
  ////////////////////////////////////////////////////////////////

  /**
   * Creates a BDynamicTimeRange instance from ord parameters of the
   * form produced by toOrdParams().
   */
  public static BDynamicTimeRange fromOrdParams(String ordParams)
  {
    // The prefix is removed by its length, seven characters, so the input must begin with
    // "period=" as toOrdParams writes it.
    String rangeTag = ordParams.substring("period=".length());
    // Any tag starting with "timeRange" takes the fixed path; every other tag goes to
    // BDynamicTimeRangeType.make and then to the shared constant.
    if(!rangeTag.startsWith(BDynamicTimeRangeType.timeRange.getTag()))
    {
      return make(BDynamicTimeRangeType.make(rangeTag));
    }

    BAbsTime start = BAbsTime.NULL;
    BAbsTime end = BAbsTime.NULL;

    // For "period=timeRange;start=A;end=B" the pieces are "timeRange", "start=A" and "end=B"; the
    // leading tag piece matches neither prefix and is skipped.
    String[] params = TextUtil.splitAndTrim(rangeTag, ';');
    for(int i = 0; i < params.length; ++i)
    {
      try
      {
        if(params[i].startsWith("start="))
        {
          start = BAbsTime.make(params[i].substring("start=".length()));
        }
        else if(params[i].startsWith("end="))
        {
          end = BAbsTime.make(params[i].substring("end=".length()));
        }
      }
      catch (IOException e)
      {
        // A bound whose text BAbsTime.make cannot parse is printed and left NULL, so that end of
        // the range stays open; a repeated key keeps its last value.
        e.printStackTrace();
      }
    }

    // Goes through make(start, end), so a start after the end still throws
    // IllegalArgumentException here.
    return make(start, end);

  }


////////////////////////////////////////////////////////////////
// Accessors
////////////////////////////////////////////////////////////////

  public BDynamicTimeRangeType getRangeType()
  {
    return this.rangeType;
  }

  /**
   * Gets the fixed time for the start of the range.
   * Returns BAbsTime.NULL if the range type is dynamic.
   */
  public BAbsTime getFixedStartTime()
  {
    return this.startTime;
  }

  /**
   * Gets the fixed time for the end of the range.
   * Returns BAbsTime.NULL if the range type is dynamic.
   */
  public BAbsTime getFixedEndTime()
  {
    return this.endTime;
  }

  /**
   * Gets the dynamic time (based on the current time) of the start of the range.
   * Returns the fixed start time for fixed ranges.
   */
  public BAbsTime getStartTime(BAbsTime currentTime)
  {
    // Passing null makes the overload use currentTime's own time zone.
    return getStartTime(currentTime, null);
  }

  /**
   * Gets the dynamic time (based on the current time) of the start of the range.
   * Returns the fixed start time for fixed ranges.
   */
  
  public BAbsTime getStartTime(BAbsTime currentTime, BTimeZone selectedTimeZone)
  {
    // The zone is read only by branches that build from year, month and day fields; branches
    // calling BAbsTime.make(BAbsTime, BTime) do not use it.
    BTimeZone timeZone = selectedTimeZone == null ? currentTime.getTimeZone() : selectedTimeZone; 
    if (this.rangeType == BDynamicTimeRangeType.timeRange)
    {
      return this.startTime;
    }
    else if (this.rangeType == BDynamicTimeRangeType.today)
    {
      // Midnight of currentTime's day; paired with LAST_INSTANT in getEndTime, today runs from
      // 00:00 to 23:59:59.999.
      return BAbsTime.make(currentTime, BTime.MIDNIGHT);
    }
    else if (this.rangeType == BDynamicTimeRangeType.last24Hours)
    {
      // Steps back one day and truncates to the hour: at 14:37 on day 10 the start is 14:00 on day
      // 9, and since the end is currentTime the span runs from 24 to just under 25 hours.
      return BAbsTime.make(currentTime.getYear(), currentTime.getMonth(), currentTime.getDay() -1, currentTime.getHour(), 0, 0, 0, timeZone);
    }
    else if (this.rangeType == BDynamicTimeRangeType.yesterday)
    {
      return BAbsTime.make(currentTime.prevDay(), BTime.MIDNIGHT);
    }
    else if (this.rangeType == BDynamicTimeRangeType.weekToDate)
    {
      // Walks back one day at a time until the weekday is the first day of the week, at most six
      // steps; if today is that day the loop does nothing and the start is today's midnight.
      BAbsTime day = currentTime;
      BWeekday firstDayOfTheWeek = BWeekday.getFirstDayOfWeek(null);
      while (day.getWeekday() != firstDayOfTheWeek)
        day = day.prevDay();
      return BAbsTime.make(day, BTime.MIDNIGHT);
    }
    else if (this.rangeType == BDynamicTimeRangeType.lastWeek)
    {
      BAbsTime day = currentTime;
      BWeekday firstDayOfTheWeek = BWeekday.getFirstDayOfWeek(null);
      while (day.getWeekday() != firstDayOfTheWeek)
        day = day.prevDay();
      // One more step lands on the last day of the previous week, and the second walk finds that
      // week's first day; with Sunday first and a Wednesday currentTime this goes to Sunday, then
      // Saturday, then the Sunday before.
      day = day.prevDay();
      while (day.getWeekday() != firstDayOfTheWeek)
        day = day.prevDay();
      return BAbsTime.make(day, BTime.MIDNIGHT);
    }
    else if (this.rangeType == BDynamicTimeRangeType.last7Days)
    {
      // Seven days back at midnight: at 09:00 on day 10 the range starts at 00:00 on day 3 and,
      // since the end is currentTime, includes today so far.
      return BAbsTime.make(currentTime.getYear(), currentTime.getMonth(), currentTime.getDay() -7, 0, 0, 0, 0, timeZone);
    }
    else if (this.rangeType == BDynamicTimeRangeType.monthToDate)
    {
      return BAbsTime.make(currentTime.getYear(), currentTime.getMonth(), 1, 0, 0, 0, 0, timeZone);
    }
    else if (this.rangeType == BDynamicTimeRangeType.lastMonth)
    {
      BAbsTime lastMonth = currentTime.prevMonth();
      return BAbsTime.make(lastMonth.getYear(), lastMonth.getMonth(), 1, 0, 0, 0, 0, timeZone);
    }
    else if (this.rangeType == BDynamicTimeRangeType.yearToDate)
    {
      return BAbsTime.make(currentTime.getYear(), BMonth.january, 1, 0, 0, 0, 0, timeZone);
    }
    else if (this.rangeType == BDynamicTimeRangeType.lastYear)
    {
      // January 1 at midnight of the year before currentTime's; the matching end is December 31 at
      // LAST_INSTANT of that same year.
      return BAbsTime.make(currentTime.getYear() -1, BMonth.january, 1, 0, 0, 0, 0, timeZone);
    }
    else
    {
      // Reached only when rangeType is none of the eleven values tested above; getEndTime has the
      // same chain, so a new type needs a branch in both.
      throw new IllegalStateException("Unsupported range type: " + this.rangeType);
    }
  }

  /**
   * Gets the dynamic time (based on the current time) of the end of the range.
   * Returns the fixed end time for fixed ranges.
   */
  public BAbsTime getEndTime(BAbsTime currentTime)
  {
    return getEndTime(currentTime, null);
  }

  /**
   * Gets the dynamic time (based on the current time) of the end of the range.
   * Returns the fixed end time for fixed ranges.
   */
  public BAbsTime getEndTime(BAbsTime currentTime, BTimeZone selectedTimeZone)
  {
    BTimeZone timeZone = selectedTimeZone == null ? currentTime.getTimeZone() : selectedTimeZone; 
    if (this.rangeType == BDynamicTimeRangeType.timeRange)
    {
      return this.endTime;
    }
    else if (this.rangeType == BDynamicTimeRangeType.today)
    {
      // LAST_INSTANT makes this the final millisecond of the day, so an inclusive comparison
      // covers the whole day.
      return BAbsTime.make(currentTime, LAST_INSTANT);
    }
    else if (this.rangeType == BDynamicTimeRangeType.last24Hours)
    {
      // The open-ended types last24Hours, weekToDate, last7Days, monthToDate and yearToDate end at
      // currentTime itself rather than at the end of a day.
      return currentTime;
    }
    else if (this.rangeType == BDynamicTimeRangeType.yesterday)
    {
      return BAbsTime.make(currentTime.prevDay(), LAST_INSTANT);
    }
    else if (this.rangeType == BDynamicTimeRangeType.weekToDate)
    {
      return currentTime;
    }
    else if (this.rangeType == BDynamicTimeRangeType.lastWeek)
    {
      // Same walk as in getStartTime; one step back from this week's first day gives the last day
      // of the previous week, whose final millisecond ends the range.
      BAbsTime day = currentTime;
      BWeekday firstDayOfTheWeek = BWeekday.getFirstDayOfWeek(null);
      while (day.getWeekday() != firstDayOfTheWeek)
        day = day.prevDay();
      day = day.prevDay();
      return BAbsTime.make(day, LAST_INSTANT);
    }
    else if (this.rangeType == BDynamicTimeRangeType.last7Days)
    {
      return currentTime;
    }
    else if (this.rangeType == BDynamicTimeRangeType.monthToDate)
    {
      return currentTime;
    }
    else if (this.rangeType == BDynamicTimeRangeType.lastMonth)
    {
      BAbsTime lastMonth = currentTime.prevMonth();
      // getDaysInMonth gives the last day of the previous month, so the end is 23:59:59.999 on day
      // 28, 29, 30 or 31 as that month has; LAST_INSTANT is split into fields so the chosen zone
      // can be applied.
      return BAbsTime.make(lastMonth.getYear(), lastMonth.getMonth(), BAbsTime.getDaysInMonth(lastMonth.getYear(), lastMonth.getMonth()), 
          LAST_INSTANT.getHour(), LAST_INSTANT.getMinute(), LAST_INSTANT.getSecond(), LAST_INSTANT.getMillisecond(), timeZone);
    }
    else if (this.rangeType == BDynamicTimeRangeType.yearToDate)
    {
      return currentTime;
    }
    else if (this.rangeType == BDynamicTimeRangeType.lastYear)
    {
      // December has 31 days, so this is December 31 of the previous year at 23:59:59.999.
      return BAbsTime.make(currentTime.getYear() - 1, BMonth.december, BAbsTime.getDaysInMonth(currentTime.getYear() - 1, BMonth.december), 
          LAST_INSTANT.getHour(), LAST_INSTANT.getMinute(), LAST_INSTANT.getSecond(), LAST_INSTANT.getMillisecond(), timeZone);
    }
    else
    {
      throw new IllegalStateException("Unsupported range type: " + this.rangeType);
    }
  }



  public String toOrdParams()
  {
    // Dynamic types need only their tag, such as "period=lastMonth"; fromOrdParams reads that back
    // through BDynamicTimeRangeType.make.
    if(rangeType != BDynamicTimeRangeType.timeRange)
    {
      return "period=" + rangeType.getTag();
    }
    else
    {
      StringBuilder s = new StringBuilder(32);
      s.append("period=").append(this.rangeType.getTag());

      BAbsTime start = getFixedStartTime();
      // NULL bounds are left out, so DEFAULT becomes just "period=timeRange" and fromOrdParams
      // restores both bounds as NULL.
      if(start != null && !start.isNull())
      {
        s.append(';').append("start=").append(start.encodeToString());
      }

      BAbsTime end = getFixedEndTime();
      if(end != null && !end.isNull())
      {
        s.append(';').append("end=").append(end.encodeToString());
      }

      return s.toString();
    }
  }

////////////////////////////////////////////////////////////////
// Overrides
////////////////////////////////////////////////////////////////

  @Override
  public int hashCode()
  {
    // Mixes the same three fields that equals compares, so equal values give equal hashes.
    int hash = 23;
    hash += this.rangeType.hashCode();
    hash *= 37;
    hash += this.startTime.hashCode();
    hash *= 37;
    hash += this.endTime.hashCode();
    return hash;
  }

  @Override
  public boolean equals(Object o)
  {
    if (o instanceof BDynamicTimeRange)
    {
      BDynamicTimeRange other = (BDynamicTimeRange)o;

      // rangeType is compared by reference and the bounds by value, so a fresh copy built by
      // decode equals the shared constant with the same fields.
      return (this.rangeType == other.rangeType) &&
             this.startTime.equals(other.startTime) &&
             this.endTime.equals(other.endTime);
    }
    else
    {
      return false;
    }
  }


////////////////////////////////////////////////////////////////
// Serialization
////////////////////////////////////////////////////////////////

  public void encode(DataOutput out)
      throws IOException
  {
    // Writes type, start and end in this order; decode reads them back in the same order, so the
    // two must change together.
    this.rangeType.encode(out);
    this.startTime.encode(out);
    this.endTime.encode(out);
  }

  public BObject decode(DataInput in)
      throws IOException
  {
    // Builds a new instance every time, even for dynamic types, instead of returning the shared
    // constant.
    BDynamicTimeRange result = new BDynamicTimeRange();
    // timeRange serves only as an instance to call decode on; the value read from the stream
    // decides the type.
    result.rangeType = (BDynamicTimeRangeType)BDynamicTimeRangeType.timeRange.decode(in);
    result.startTime = (BAbsTime)BAbsTime.DEFAULT.decode(in);
    result.endTime = (BAbsTime)BAbsTime.DEFAULT.decode(in);
    return result;
  }

////////////////////////////////////////////////////////////////
// String encoding
////////////////////////////////////////////////////////////////

  @Override
  public String encodeToString()
      throws IOException
  {
    // Dynamic types encode as the bare tag, such as "yesterday", which decodeFromString passes to
    // make(String).
    if (this.rangeType != BDynamicTimeRangeType.timeRange)
    {
      return this.rangeType.encodeToString();
    }
    else
    {
      // Both keys are written even for NULL bounds, because decodeFromString requires startTime
      // and endTime to be present.
      return this.rangeType.encodeToString() + ":" +
             "startTime=" + this.startTime.encodeToString() + ";" +
             "endTime=" + this.endTime.encodeToString();
    }
  }

  @Override
  public BObject decodeFromString(String s)
      throws IOException
  {
    // The first ':' follows the tag, since the tag is written before any time value; later colons
    // are not searched for.
    int colon = s.indexOf(':');

    if (colon == -1)
    {
      // A bare tag is matched ignoring case; an unknown tag throws IllegalArgumentException from
      // make(String), not IOException.
      return make(s);
    }
    else
    {
      // The first ';' splits the two parameters: the start value lies between the colon and it,
      // and the end value is everything after it.
      int semi = s.indexOf(';');

      BDynamicTimeRange result = new BDynamicTimeRange();

      String typeString = s.substring(0, colon);
      // Only "timeRange" may precede a colon; any other prefix is rejected as a malformed
      // encoding.
      if (!typeString.equals(BDynamicTimeRangeType.timeRange.getTag()))
        throw new IOException("Invalid string encoding: " + s);
      result.rangeType = BDynamicTimeRangeType.timeRange;

      String startParam = s.substring(colon + 1, semi);
      int eq = startParam.indexOf('=');
      if (eq == -1)
        throw new IOException("Invalid string encoding: " + s);
      if (!startParam.substring(0, eq).equals("startTime"))
        throw new IOException("Invalid string encoding: " + s);
      result.startTime = (BAbsTime)BAbsTime.DEFAULT.decodeFromString(startParam.substring(eq + 1));

      String endParam = s.substring(semi + 1);
      eq = endParam.indexOf('=');
      if (eq == -1)
        throw new IOException("Invalid string encoding: " + s);
      if (!endParam.substring(0, eq).equals("endTime"))
        throw new IOException("Invalid string encoding: " + s);
      result.endTime = (BAbsTime)BAbsTime.DEFAULT.decodeFromString(endParam.substring(eq + 1));

      return result;
    }
  }


////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  //region Reflection
  @Override
  public Type getType() { return TYPE; }
  /**
   * Registers this class with the type system; getType returns this object.
   */
  public static final Type TYPE = Sys.loadType(BDynamicTimeRange.class);
  //endregion Reflection
}
