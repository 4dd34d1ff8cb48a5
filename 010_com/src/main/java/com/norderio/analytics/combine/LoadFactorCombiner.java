package com.norderio.analytics.combine;

import com.norderio.analytics.data.NumericValue;
import com.norderio.analytics.history.BInterpolationTrendFlags;
import com.norderio.analytics.util.Utils;

import javax.bajax.analytics.data.AnalyticValue;

/**
 * Load Factor combiner is the average divided by the maximum value. Note: The
 * value range check for input and output values must be done outside of the
 * combiner, this enables filtering to be applied prior to any value checks
 * 
 *
 */
public class LoadFactorCombiner extends AbstractCombiner
{
  /**
   * Default constructor
   */
  public LoadFactorCombiner()
  {
    this(13);
  }

  /**
   * Constructor for inheriting classes
   * 
   * @param combination
   *          Combiner type id
   */
  public LoadFactorCombiner(int combination)
  {
    super(combination);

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
    double load = 0.0;
    int count = getCount();
    if (count != 0)
    {
      // The load factor is the average divided by the maximum. For example, values 2, 4 and 6 give
      // an average of 4, and 4 / 6 is about 0.667.
      load = totalValue / count;
    }

    // When the maximum is zero the value is left unchanged, not set to the average, which avoids
    // dividing by zero.
    if (!Utils.isEqualTo(maxValue, 0.0))
    {
      load = load / maxValue;
      analytic.setValue(load);
    }

    return analytic;
  }

  /**
   * Clear the state of the combiner ready for re-use
   */
  @Override
  protected void doReset()
  {
    totalValue = maxValue = 0.0;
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
      // The first value starts both the maximum and the total, so a maximum of 0 from a reset
      // never hides all-negative inputs.
      maxValue = arg.toNumeric();
      totalValue = maxValue;

      analytic.setTimestamp(arg.getTimestamp());
      analytic.setStatus(arg.getStatus());
    }
    else
    {
      totalValue += arg.toNumeric();

      if (arg.toNumeric() > maxValue)
      {
        maxValue = arg.toNumeric();
      }

      analytic.setTimestamp(arg.getTimestamp());
      analytic.orStatus(arg);
    }

    // Mark combined trend flags
    analytic.orTrendFlags(arg);

    return true;
  }

  private NumericValue analytic = new NumericValue();
  private double totalValue;
  private double maxValue;
}
