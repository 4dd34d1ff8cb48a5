package javax.bajax.analytics.time;

import javax.bajax.analytics.AnalyticConstants;

/**
 * Interval is the regular step that a trend is rolled up to
 * (AnalyticConstants.INTERVAL_*).
 */
public interface Interval
  extends AnalyticConstants
{
  /** The interval code. */
  int getOrdinal();

  /** The nominal length; a month counts 30 days. */
  long millis();

  /**
   * BInterval returns the same as millis().
   */
  long getMillis();

  /** The start of the interval after the one that starts at the time. */
  long next(long time);

  /** The start of the interval before the one that starts at the time. */
  long previous(long time);

  /** How many intervals start from start up to end. */
  int count(long start, long end);
}
