/*
 * Passes values through from a wrapped baseline trend and, before returning each one, ORs the
 * baseline bit into that value's existing interpolation trend flags. The value object itself is
 * modified. A null return once the wrapped trend is exhausted ends this trend.
 */
package com.norderio.analytics.trend;

import com.norderio.analytics.data.AbstractAnalyticValue;
import com.norderio.analytics.history.BInterpolationTrendFlags;

import javax.bajax.analytics.AnalyticContext;
import javax.bajax.analytics.data.AnalyticTrend;
import javax.bajax.analytics.data.AnalyticValue;

/**
 * An AnalyticTrend which wraps a baseline trend and sets baseline
 * flag on value.
 */
public class BaselineAnalyticTrend  extends AbstractTrend {
    
  private AnalyticTrend baselineTrend;


  public BaselineAnalyticTrend(AnalyticTrend baselineTrend, AnalyticContext cx) {

    super(cx);
    this.baselineTrend = baselineTrend;
  }

  @Override
  protected AnalyticValue getNext() {
    AbstractAnalyticValue value = null;
    if (baselineTrend.hasNext()) {
      // The cast requires every wrapped value to be an AbstractAnalyticValue, since only that type
      // exposes trend flags here.
      value = (AbstractAnalyticValue) baselineTrend.next();
      byte previousFlags = value.getTrendFlags().getBits();
      byte baselineFlags = BInterpolationTrendFlags.baseline.getBits();
      // The OR keeps any flags the value already had and only adds the baseline bit.
      BInterpolationTrendFlags mergedFlags = BInterpolationTrendFlags.make( previousFlags | baselineFlags );
      value.setTrendFlags( mergedFlags  );
      return value;
    }
    return value;
  }

}
