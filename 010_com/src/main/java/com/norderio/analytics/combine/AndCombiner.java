package com.norderio.analytics.combine;

import com.norderio.analytics.data.BooleanValue;
import com.norderio.analytics.history.BInterpolationTrendFlags;

import javax.bajax.analytics.data.AnalyticValue;

/**
 * AND combiner. This combiner will update the trend flags unconditionally as
 * the trend flags from any value that is added is required to record if a
 * filter should override an individual child's results
 * 
 *
 */
public final class AndCombiner extends AbstractCombiner
{
  public AndCombiner()
  {
    super(0);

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
    // The empty state is false with status 64 and default trend flags. Any later value copied in
    // at count 0 overwrites it.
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
    // The first value sets the starting state, since ANDing it with the reset value of false would
    // always give false.
    if (getCount() == 0)
    {
      // This is the first value, simply copy it.
      value.copy(arg);
    }
    else
    {
      value.setTimestamp(arg.getTimestamp()); // Updated timestamp
      value.orStatus(arg); // Combined statuses
      // The timestamp follows the latest value, while the statuses are ORed and the states ANDed.
      // For example, true, true, false gives false.
      value.andValue(arg.toBoolean()); // Updated state
    }

    // Always combine trend flags
    value.orTrendFlags(arg);
    return true;
  }

  /**
   * The current combined AND value
   */
  private BooleanValue value = new BooleanValue();
}
