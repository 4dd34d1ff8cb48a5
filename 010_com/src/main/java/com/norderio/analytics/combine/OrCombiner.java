package com.norderio.analytics.combine;

import com.norderio.analytics.data.BooleanValue;
import com.norderio.analytics.history.BInterpolationTrendFlags;

import javax.bajax.analytics.data.AnalyticValue;

/**
 * OR combiner. This combiner will update the trend flags unconditionally as the
 * trend flags from any value that is added is required to record if a filter
 * should override an individual child's results
 * 
 *
 */
public final class OrCombiner extends AbstractCombiner
{
  public OrCombiner()
  {
    super(9);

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
    return value;
  }

  /**
   * Clear the state of the combiner ready for re-use
   */
  @Override
  protected void doReset()
  {
    value.set(0L, false, 64, BInterpolationTrendFlags.DEFAULT);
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
    // The first value is copied so its state replaces the reset value of false. Otherwise the OR
    // of later values would begin from false.
    if (getCount() == 0)
    {
      // This is the first value, simply copy it.
      value.copy(arg);
    }
    else
    {
      value.copyTimestamp(arg);
      value.orStatus(arg); // Combined statuses
      // The result is true if any combined value is true. The statuses are ORed together and the
      // timestamp follows the latest value.
      value.orValue(arg.toBoolean()); // Updated state
    }

    // Always combine trend flags
    value.orTrendFlags(arg);
    return true;
  }

  /**
   * The current combined OR value
   */
  private BooleanValue value = new BooleanValue();
}
