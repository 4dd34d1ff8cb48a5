package com.norderio.analytics.trend;

/**
 * Base class for imputed trends; keeps the start and end time of the
 * wrapped trend's context.
 *
 */
public abstract class ImputedTrend
  extends AbstractTrendWrapper {

  public ImputedTrend(NiagaraTrend trend) {
    super(trend);

    // Replaces the context set by the wrapper with the wrapped trend's own context; start and end
    // time are captured once here.
    cx = trend.getContext();
    trendStartTime = cx.getStartTime();
    trendEndTime = cx.getEndTime();
  }  

  //
  // Public Functions
  //

  public long getTrendStartTime() {return trendStartTime;}  
  public long getTrendEndTime() {return trendEndTime;}

  //
  // Fields
  //

  protected boolean isIntervalTrend = true;
  protected long trendStartTime, trendEndTime;
}
