package com.norderio.analytics.combine;

import com.norderio.analytics.data.AbstractAnalyticValue;
import com.norderio.analytics.data.NumericValue;
import com.norderio.analytics.history.BInterpolationTrendFlags;

import javax.bajax.analytics.data.AnalyticValue;

/**
 * Last combiner
 * 
 *
 */
public final class LastCombiner extends AbstractCombiner
{
  public LastCombiner()
  {
    super(4);

    reset();
  }

  /**
   * Get value getter
   * 
   * @return The value representing all values combined in the time-bin
   */
  @Override
  public AnalyticValue getValue()
  {
    // Before any value arrives, each call returns a new zero value with status 64.
    if (analytic == null)
    {
      return new NumericValue(0L, 0.0, 64);
    }
    else
    {
      return analytic;
    }
  }

  /**
   * Clear the state of the combiner ready for re-use
   */
  @Override
  protected void doReset()
  {
    if (analytic != null)
    {
      // A reset clears the timestamp, status and flags but leaves the last value in place.
      analytic.setTimestamp(0L).setStatus(64);
      ((AbstractAnalyticValue) analytic).setTrendFlags(BInterpolationTrendFlags.DEFAULT);
    }
  }

  /**
   * Add value to the combiner
   * 
   * @param arg
   *          the new event value
   * @return true if the value was combined
   */
  @Override
  protected boolean doUpdate(AnalyticValue arg)
  {
    // Every value overwrites the previous one, so the latest value wins. Its trend flags are still
    // ORed with those gathered so far.
    if (analytic == null)
    {
      analytic = arg.newCopy();
    }
    else
    {
      analytic.copy(arg);
    }

    // Mark combined trend flags
    ((AbstractAnalyticValue) analytic).orTrendFlags(arg);

    return true;
  }

  private AnalyticValue analytic;
}
