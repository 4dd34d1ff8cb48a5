package com.norderio.analytics.combine;

import com.norderio.analytics.data.ObjectValue;

import java.util.ArrayList;
import java.util.List;

import javax.bajax.analytics.data.AnalyticValue;

/**
 * Trend combiner
 * 
 *
 */
public final class TrendCombiner extends AbstractCombiner
{
  public TrendCombiner()
  {
    super(12);

    reset();
  }

  /**
   * Get value getter
   * 
   * @return A value representing all values combined in the time-bin
   */
  @Override
  public AnalyticValue getValue()
  {
    // The returned object holds the live list. A later reset or update changes what an earlier
    // caller holds.
    return analytic.setValue(value);
  }

  /**
   * Clear the state of the combiner ready for re-use
   */
  @Override
  protected void doReset()
  {
    // Only the list is cleared. The timestamp of the object value stays until the next update, and
    // no status or trend flags are combined here.
    value.clear();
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
    // We just copy the timestamp here as the reference value.
    analytic.copyTimestamp(arg);
    // Each value is stored by reference in the order it arrived, and its status and trend flags
    // are not merged.
    value.add(arg);
    return true;
  }

  private ObjectValue analytic = new ObjectValue();
  private List<AnalyticValue> value = new ArrayList<AnalyticValue>();
}
