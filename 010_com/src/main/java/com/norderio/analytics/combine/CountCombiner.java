package com.norderio.analytics.combine;

import com.norderio.analytics.data.NumericValue;
import com.norderio.analytics.history.BInterpolationTrendFlags;

import javax.bajax.analytics.data.AnalyticValue;

/**
 * Count combiner
 * 
 *
 */
public final class CountCombiner extends AbstractCombiner
{
  public CountCombiner()
  {
    super(2);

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
    // The result is just the number of values combined. The values themselves are never read, and
    // only their timestamp, status and flags are kept.
    return analytic.setValue(getCount());
  }

  /**
   * Clear the state of the combiner ready for re-use
   */
  @Override
  protected void doReset()
  {
    analytic.set(0L, 0.0, 64, BInterpolationTrendFlags.DEFAULT);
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
    if (getCount() == 0)
    {
      // The first value sets the status, and later values OR into it.
      analytic.setTimestamp(arg.getTimestamp());
      analytic.setStatus(arg.getStatus());
    }
    else
    {
      analytic.setTimestamp(arg.getTimestamp());
      analytic.orStatus(arg);
    }

    // Mark combined trend flags
    analytic.orTrendFlags(arg);
    return true;
  }

  private NumericValue analytic = new NumericValue();
}
