package com.norderio.analytics.trend;

import com.norderio.analytics.util.Utils;

import javax.bajax.analytics.AnalyticContext;
import javax.bajax.analytics.data.AnalyticTrend;
import javax.bajax.analytics.data.AnalyticValue;
import javax.bajax.analytics.data.Combiner;
import javax.bajax.analytics.time.BAnalyticTimeRange;
import javax.bajax.analytics.time.Interval;

/**
 * An extension of {@link AbstractTrendWrapper}.  Can be used to convert
 * data to a known regular interval.
 *
 */
public class IntervalTrend
    extends AbstractTrendWrapper
{

  /**
   * Create.  If cx is not null, then that is used as the context.
   * Otherwise trend's context is used as the context.
   *
   * @throws IllegalStateException if {@link AnalyticContext#getInterval(boolean)}
   *   interval is none.
   */
  public IntervalTrend(AnalyticTrend trend, AnalyticContext cx)
  {
    // When cx is null the trend's own context is used, so a null trend here fails before any
    // check.
    super(trend);

    if (cx == null) cx = trend.getContext();
    setContext(cx);

    // The rollup combiner is reused for every interval and reset before each one.
    this.rollup = cx.getRollup(true).makeCombiner();
    this.interval = cx.getInterval(true);
    // ordinal 0 is the "none" interval
    if (interval.getOrdinal() == 0)
      throw new IllegalStateException(Utils.lex("intervalNone"));

    // start
    if (trend.hasNext())
    {
      // The first row is copied because later rows are copied into this same object, so the
      // wrapped trend's returned value is not held.
      this.nextIvl = trend.next().newCopy();
      this.curTs = nextIvl.getTimestamp();
      long startTime = cx.getStartTime();
      long itvl = cx.getInterval(true).millis();
      // The first interval starts at the aligned start of the first row, but never before the
      // context start time.
      curTs = Math.max(
        ((BAnalyticTimeRange) cx.getTimeRange(true)).alignStart(curTs, itvl),
        startTime);
      this.nextTs = interval.next(curTs);
    }
    else
    {
      // With no rows both bounds sit at the end time and getNext returns null at once, since
      // nextIvl stays null.
      this.nextTs = this.curTs = cx.getEndTime();
    }
  }

  ///////////////////////////////////////////////////////////////
  // fields
  ///////////////////////////////////////////////////////////////

  /**
   * If this property is true, then the interval trend is treated
   * as COV records: intervals without rows repeat the previous
   * rollup instead of being skipped.  False by default.
   */
  public IntervalTrend setCov(boolean arg)
  {
    this.cov = arg;
    return this;
  }

  ///////////////////////////////////////////////////////////////
  // Trend
  ///////////////////////////////////////////////////////////////

  @Override
  protected AnalyticValue getNext()
  {
    // Null once the last row has been consumed, which ends the trend.
    if (nextIvl == null) return null;

    AnalyticValue ret;

    long rowTs = nextIvl.getTimestamp();
    ret = null;

    // the next row lies beyond the current interval
    if (nextTs <= rowTs)
    {
      // in COV mode report the previous rollup for the empty interval
      if (cov)
      {
        // In COV mode an empty interval repeats the rollup of the previous interval, stamped with
        // the current interval start, and advances one interval per call.
        ret = (AnalyticValue) rollup.getValue().setTimestamp(
          this.curTs);
        curTs = nextTs;
        nextTs = interval.next(nextTs);
        return ret;
      }

      // otherwise skip ahead
      while (nextTs <= rowTs)
      {
        // Without COV, intervals that hold no rows are skipped so no empty value is returned for
        // them.
        curTs = nextTs;
        nextTs = interval.next(nextTs);
      }
    }

    // rollup until next interval
    rollup.reset();
    // Rows are added while their timestamp is before the end of the current interval; the first
    // row at or past it stays in nextIvl for the next call.
    while (nextIvl.getTimestamp() < nextTs)
    {
      rollup.update(nextIvl);
      if (!trend.hasNext())
      {
        nextIvl = null;
        break;
      }
      // The next row is copied into the held object rather than kept by reference.
      nextIvl.copy(trend.next());
    }

    // output current interval
    ret = (AnalyticValue) rollup.getValue().setTimestamp(curTs);

    // move forward by one interval
    if (nextIvl != null)
    {
      // The interval is only advanced while rows remain; after the last row the next call returns
      // null.
      curTs = nextTs;
      nextTs = interval.next(nextTs);
    }

    return ret;
  }

  ///////////////////////////////////////////////////////////////
  // Attributes
  ///////////////////////////////////////////////////////////////

  private boolean cov = false;
  private long curTs;
  private Interval interval;
  private AnalyticValue nextIvl;
  private long nextTs;
  private Combiner rollup;
}
