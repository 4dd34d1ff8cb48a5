package com.norderio.analytics.combine;

import com.norderio.analytics.data.AbstractAnalyticValue;
import com.norderio.analytics.data.NumericValue;
import com.norderio.analytics.history.BInterpolationTrendFlags;

import javax.bajax.analytics.data.AnalyticValue;

/**
 * First combiner
 * 
 *
 */
public final class FirstCombiner extends AbstractCombiner
{
  public FirstCombiner()
  {
    super(3);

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
    // Before any value arrives, each call returns a new zero value with status 64, so callers must
    // not hold it expecting later updates.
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
      // A reset keeps the previous value and only clears its timestamp, status and trend flags, so
      // an earlier value can still be read after a reset.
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
    // Only the first value of a bin is kept. Later values return false, so the count stays at 1.
    if (getCount() == 0)
    {
      if (analytic == null)
      {
        // The copy is created on first use so it keeps the concrete value type of the input.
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

    return false;
  }

  private AnalyticValue analytic;
}
