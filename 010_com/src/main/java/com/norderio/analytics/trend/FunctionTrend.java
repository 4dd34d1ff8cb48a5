package com.norderio.analytics.trend;

import java.util.function.Function;

import javax.bajax.analytics.data.AnalyticTrend;
import javax.bajax.analytics.data.AnalyticValue;

/**
 * A wrapper trend that applies a function on iteration of values in a trend
 */
public class FunctionTrend
        extends AbstractTrendWrapper {

  public FunctionTrend(Function<AnalyticValue, AnalyticValue> function, AnalyticTrend trend) {
    super(trend);
    this.function = function;
  }

  @Override
  protected AnalyticValue getNext() {
    if (trend.hasNext()) {
      // The function's result is returned as is; a null result ends iteration.
      return function.apply(trend.next());
    }
    return null;
  }

  private Function<AnalyticValue, AnalyticValue> function;
}
