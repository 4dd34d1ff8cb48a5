package com.norderio.analytics.combine;

import com.norderio.analytics.data.NumericValue;
import com.norderio.analytics.history.BInterpolationTrendFlags;

import javax.bajax.analytics.data.AnalyticValue;

/**
 * Average combiner. This combiner will ignore invalid status values, in this
 * instance the count of valid values will be different
 * 
 *
 */
public final class AvgCombiner extends AbstractCombiner
{
  public AvgCombiner()
  {
    super(1);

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
    double avg = 0.0;
    int count = getCount();
    if (count != 0)
    {
      // The average is the sum over the combined count. For example, values 2, 4 and 9 give 15 / 3
      // = 5. With no values it returns 0.0 and avoids dividing by zero.
      avg = value / count;
    }

    analytic.setValue(avg);
    return analytic;
  }

  /**
   * Clear the state of the combiner ready for re-use
   */
  @Override
  protected void doReset()
  {
    value = 0;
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
      // The first value replaces the sum and the status rather than adding to the reset state.
      this.value = arg.toNumeric();
      analytic.setTimestamp(arg.getTimestamp());
      analytic.setStatus(arg.getStatus());
    }
    else
    {
      this.value += arg.toNumeric();
      analytic.setTimestamp(arg.getTimestamp());
      analytic.orStatus(arg);
    }

    // Mark combined trend flags
    analytic.orTrendFlags(arg);
    return true;
  }

  private double value;
  private NumericValue analytic = new NumericValue();
}
