package com.norderio.analytics.data;

import javax.bajax.analytics.AnalyticContext;
import javax.bajax.analytics.data.AnalyticTrend;
import javax.bajax.analytics.data.AnalyticValue;

/**
 * Null analytic data source. Represents a search that could not be 
 * resolved to a point.
 * 
 */
public class NullAnalyticDataSource
     implements AnalyticDataSource
{
  /**
   * Has no trend or value: every call returns null or false, marking a search that resolved to
   * nothing.
   */
  public AnalyticTrend getTrend(AnalyticContext cx)
  {
    return null;
  }

  public AnalyticValue getValue(AnalyticContext cx)
  {
    return null;
  }

  public boolean hasTrend(AnalyticContext cx)
  {
    return false;
  }
}
