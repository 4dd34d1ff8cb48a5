package com.norderio.analytics.combine;

import com.norderio.analytics.data.NumericValue;
import com.norderio.analytics.history.BInterpolationTrendFlags;

import javax.bajax.analytics.data.AnalyticValue;

/**
 * Range combiner
 * 
 *
 */
public final class RangeCombiner extends AbstractCombiner
{
  public RangeCombiner()
  {
    super(10);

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
    // The range is the maximum minus the minimum. For example, 3, 8 and 5 give 5. A single value
    // or none gives 0.
    return analytic.setValue(max - min);
  }

  /**
   * Clear the state of the combiner ready for re-use
   */
  @Override
  protected void doReset()
  {
    min = max = 0.0;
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
    double val = arg.toNumeric();
    if (getCount() == 0)
    {
      // The first value sets both ends, so the range does not include the 0.0 from the reset.
      min = max = val;
      analytic.setStatus(arg.getStatus());
    }
    else if (val > max)
    {
      max = val;
      analytic.orStatus(arg);
    }
    else if (val < min)
    {
      min = val;
      analytic.orStatus(arg);
    }
    else
    {
      analytic.orStatus(arg);
    }

    analytic.copyTimestamp(arg);
    // Mark combined trend flags
    analytic.orTrendFlags(arg);
    return true;
  }

  private NumericValue analytic = new NumericValue();
  private double min;
  private double max;
}
