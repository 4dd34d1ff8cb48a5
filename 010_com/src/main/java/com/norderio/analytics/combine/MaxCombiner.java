package com.norderio.analytics.combine;

import com.norderio.analytics.data.NumericValue;
import com.norderio.analytics.history.BInterpolationTrendFlags;

import javax.bajax.analytics.data.AnalyticValue;

/**
 * Max combiner
 * 
 *
 */
public final class MaxCombiner extends AbstractCombiner
{
  public MaxCombiner()
  {
    super(5);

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
    return analytic;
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
      // The first value is always taken. A later one is taken only if it is strictly greater, so
      // ties keep the earlier value with its timestamp and status.
      analytic.copy(arg);
    }
    else if (arg.toNumeric() > analytic.toNumeric())
    {
      analytic.copy(arg);
    }
    else
    {
      // A value that is not larger is not counted and does not add its trend flags.
      return false;
    }

    // Mark combined trend flags
    analytic.orTrendFlags(arg);
    return true;
  }

  private NumericValue analytic = new NumericValue();
}
