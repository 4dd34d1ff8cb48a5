package com.norderio.analytics.combine;

import com.norderio.analytics.data.NumericValue;
import com.norderio.analytics.history.BInterpolationTrendFlags;

import javax.bajax.analytics.data.AnalyticValue;

/**
 * Min combiner
 * 
 *
 */
public final class MinCombiner extends AbstractCombiner
{
  public MinCombiner()
  {
    super(7);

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
    // Only process minimum value
    if (getCount() == 0)
    {
      // A later value replaces the current one only if it is strictly smaller. Ties keep the
      // earlier value.
      analytic.copy(arg);
    }
    else if (arg.toNumeric() < analytic.toNumeric())
    {
      analytic.copy(arg);
    }
    else
    {
      // A value that is not smaller is rejected, so it adds neither to the count nor to the trend
      // flags.
      return false;
    }

    // Mark combined trend flags
    analytic.orTrendFlags(arg);
    return true;
  }

  private NumericValue analytic = new NumericValue();
}
