package com.norderio.analytics.combine;

import com.norderio.analytics.data.NumericValue;
import com.norderio.analytics.history.BInterpolationTrendFlags;

import javax.bajax.analytics.data.AnalyticValue;

/**
 * Sum combiner
 * 
 *
 */
public final class SumCombiner extends AbstractCombiner
{
  public SumCombiner()
  {
    super(11);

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
    return analytic.setValue(value);
  }

  /**
   * Clear the state of the combiner ready for re-use
   */
  @Override
  protected void doReset()
  {
    value = 0.0;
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
      // The first value replaces the sum and copies the status. Later values add to the sum and OR
      // their status in.
      this.value = arg.toNumeric();
      analytic.copyTimestamp(arg);
      analytic.copyStatus(arg);
    }
    else
    {
      this.value += arg.toNumeric();
      analytic.copyTimestamp(arg);
      analytic.orStatus(arg);
    }

    // Mark combined trend flags
    analytic.orTrendFlags(arg);

    return true;
  }

  private NumericValue analytic = new NumericValue();
  private double value = 0.0;
}
