package com.norderio.analytics.trend;

import javax.bajax.analytics.AnalyticContext;
import javax.bajax.analytics.data.AnalyticValue;

/**
 * An empty trend that always returns null
 */
public class EmptyTrend
  extends AbstractTrend {

  public EmptyTrend(AnalyticContext cx) {
    super(cx);
  }

  @Override
  protected AnalyticValue getNext() {
    // Returning null ends iteration on the first hasNext call.
    return null;
  }
}
