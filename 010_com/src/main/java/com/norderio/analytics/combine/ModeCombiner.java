package com.norderio.analytics.combine;

import com.norderio.analytics.data.NumericValue;
import com.norderio.analytics.history.BInterpolationTrendFlags;

import java.util.TreeMap;

import javax.bajax.analytics.data.AnalyticValue;

/**
 * Mode combiner. This combiner will ignore invalid status values, in this
 * instance the count of valid values will be different
 * 
 *
 */
public final class ModeCombiner extends AbstractCombiner
{
  public ModeCombiner()
  {
    super(8);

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
    // With no values combined, the value stays at 0.0 from the reset.
    if (getCount() > 0)
    {
      analytic.setValue(curVal);
    }

    return analytic;
  }

  /**
   * Clear the state of the combiner ready for re-use
   */
  @Override
  protected void doReset()
  {
    map.clear();
    curCnt = 0;
    curVal = 0.0;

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
      curCnt = 1;
      curVal = arg.toNumeric();
      map.put(curVal, curCnt);

      // At count 0 the status is set instead of ORed, so the reset status does not leak into the
      // first value.
      analytic.setStatus(arg.getStatus());
    }
    else
    {
      int cnt = 1;
      double val = arg.toNumeric();
      // The key is an exact double, so 1.0 and 1.0000001 are counted as separate values.
      Integer i = map.get(Double.valueOf(val));
      if (i != null)
      {
        cnt += i.intValue();
      }
      map.put(val, cnt);
      // The current mode changes only when a value's count is strictly higher. On a tie the value
      // that reached that count first is kept. For example, 3, 5, 5, 3 gives 5.
      if (cnt > curCnt)
      {
        curCnt = cnt;
        curVal = val;
      }

      analytic.orStatus(arg);
    }

    analytic.copyTimestamp(arg);
    analytic.orTrendFlags(arg);
    return true;
  }

  private NumericValue analytic = new NumericValue();
  private int curCnt;
  private double curVal;
  private TreeMap<Double, Integer> map = new TreeMap<Double, Integer>();
}
