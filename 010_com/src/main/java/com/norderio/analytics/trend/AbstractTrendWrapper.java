package com.norderio.analytics.trend;

import javax.bajax.analytics.data.AnalyticTrend;

/**
 * Base class for trends that read another trend: the wrapped trend's context
 * is this trend's context until one is set, and closing this trend closes
 * the wrapped one.
 */
public abstract class AbstractTrendWrapper
  extends AbstractTrend
{
  public AbstractTrendWrapper(AnalyticTrend trend)
  {
    // The wrapped trend must not be null; its context becomes this trend's.
    super(trend.getContext());
    this.trend = trend;
  }

  @Override
  public boolean isTotalize() { return trend.isTotalize(); }

  @Override
  public void close()
  {
    // Only an AutoCloseable wrapped trend is closed, and any failure is dropped so close never
    // throws.
    if (trend instanceof AutoCloseable)
    {
      try { ((AutoCloseable)trend).close(); }
      catch (Exception ignore) {}
    }
  }

  protected AnalyticTrend trend;
}
