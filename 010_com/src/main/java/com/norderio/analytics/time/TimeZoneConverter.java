package com.norderio.analytics.time;

import java.util.TimeZone;

/**
 * Moves a millisecond time between two time zones so that it keeps its wall
 * clock reading: 08:00 in the one zone becomes 08:00 in the other.
 */
public final class TimeZoneConverter
{
  private TimeZoneConverter(TimeZone from, TimeZone to)
  {
    this.from = from;
    this.to = to;
  }

  /** Null when either zone is missing or both keep the same rules. */
  public static TimeZoneConverter make(TimeZone from, TimeZone to)
  {
    if (from == null || to == null || from.hasSameRules(to)) return null;
    return new TimeZoneConverter(from, to);
  }

  /**
   * Example, from UTC to UTC+1 without daylight saving: 0 becomes -3600000, which reads 00:00 in
   * the target zone as 0 did in UTC.
   */
  public long convert(long t)
  {
    // wall is the reading of the source zone's clock, held as if it were UTC.
    long wall = t + from.getOffset(t);
    // This first guess uses the target offset at wall, which can differ from the offset at the
    // result.
    long ret = wall - to.getOffset(wall);
    // a second pass settles the offset at the result when a transition lies between
    return wall - to.getOffset(ret);
  }

  private final TimeZone from;
  private final TimeZone to;
}
