package javax.bajax.analytics.time;

import java.util.TimeZone;

/**
 * TimeRange is a span of time that may be relative to now ("today",
 * "previous7days", ...): it gives its start and exclusive end at a moment.
 */
public interface TimeRange
{
  /**
   * BAnalyticTimeRange uses TimeBinding's zone when none is given; the end is exclusive.
   */
  long getStart(long now);

  long getEnd(long now);

  long getStart(long now, TimeZone tz);

  long getEnd(long now, TimeZone tz);
}
