// Stand-in for the OPC UA SDK's built-in types (absent): a UTC time in 100 ns ticks since 1601-01-01.
package com.galbevo.ua.stack.builtintypes;

import java.text.ParseException;
import java.time.Instant;
import java.time.format.DateTimeParseException;

public final class DateTime implements Comparable<DateTime>
{
  /** Milliseconds between 1601-01-01 and 1970-01-01. */
  private static final long EPOCH_OFFSET_MILLIS = 11644473600000L;
  public static final DateTime MIN_VALUE = new DateTime(-EPOCH_OFFSET_MILLIS);
  public static final DateTime MAX_VALUE = fromTicks(Long.MAX_VALUE);

  private final long ticks;

  /** A time from Java milliseconds since 1970. */
  public DateTime(long millis) { this.ticks = (millis + EPOCH_OFFSET_MILLIS) * 10000L; }

  private DateTime(long ticks, boolean raw) { this.ticks = ticks; }

  public static DateTime fromTicks(long ticks) { return new DateTime(ticks, true); }
  public static DateTime fromMillis(long millis) { return new DateTime(millis); }

  public static DateTime fromInstant(Instant instant)
  {
    return fromTicks((instant.getEpochSecond() * 1000L + EPOCH_OFFSET_MILLIS) * 10000L + instant.getNano() / 100);
  }

  public static DateTime currentTime() { return fromInstant(Instant.now()); }

  /** Parses an ISO 8601 UTC time such as 2024-01-31T12:00:00Z. */
  public static DateTime parseDateTime(String s) throws ParseException
  {
    try
    {
      return fromInstant(Instant.parse(s.trim()));
    }
    catch (DateTimeParseException e)
    {
      throw new ParseException(s, e.getErrorIndex());
    }
  }

  public long getValue() { return ticks; }
  public long getTimeInMillis() { return ticks / 10000L - EPOCH_OFFSET_MILLIS; }
  public Instant toInstant() { return Instant.ofEpochSecond(Math.floorDiv(ticks, 10000000L) - EPOCH_OFFSET_MILLIS / 1000, Math.floorMod(ticks, 10000000L) * 100); }

  @Override public int compareTo(DateTime o) { return Long.compare(ticks, o.ticks); }
  @Override public boolean equals(Object o) { return o instanceof DateTime && ((DateTime) o).ticks == ticks; }
  @Override public int hashCode() { return Long.hashCode(ticks); }
  @Override public String toString() { return this == MAX_VALUE || ticks == Long.MAX_VALUE ? "MAX" : toInstant().toString(); }
}
