/*
 * Yields the same value indefinitely. Each fetch stamps it with the next time step, starting at
 * the context's start time and advancing by the context's interval. Because getNext never returns
 * null, hasNext never turns false.
 */
package com.norderio.analytics.trend;

import javax.bajax.analytics.AnalyticContext;
import javax.bajax.analytics.data.AnalyticValue;
import javax.bajax.analytics.time.Interval;

/**
 * A trend that always returns the same value (and updates the timestamp)
 */
public class ConstantTrend
  extends AbstractTrend {

  public ConstantTrend(AnalyticValue val, AnalyticContext cx) {
    super(cx);

    orig = val;
    cache = orig.newCopy();
    ts = cx.getStartTime();
    interval = cx.getInterval(true);
  }

  @Override
  protected AnalyticValue getNext() {

    // The same cache object is returned on every call, so a caller that keeps an earlier result
    // sees it overwritten by the next fetch.
    cache.copy(orig).setTimestamp(ts);
    ts = interval.next(ts);

    return cache;
  }

  //
  // Fields
  //

  private AnalyticValue cache;
  private Interval interval;
  private AnalyticValue orig;
  private long ts;
}
