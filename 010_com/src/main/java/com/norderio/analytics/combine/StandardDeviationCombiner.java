package com.norderio.analytics.combine;

import com.norderio.analytics.data.NumericValue;
import com.norderio.analytics.history.BInterpolationTrendFlags;

import javax.bajax.analytics.data.AnalyticValue;

/**
 * Standard Deviation combiner. Note: The value range check for input and output
 * values must be done outside of the combiner, this enables filtering to be
 * applied prior to any value checks
 * 
 */
public class StandardDeviationCombiner extends AbstractCombiner
{
  /**
   * Default constructor
   */
  public StandardDeviationCombiner()
  {
    this(14);
  }

  /**
   * Constructor for inheriting classes
   * 
   * @param combination
   *          Combiner type id
   */
  public StandardDeviationCombiner(int combination)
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
    double sd = 0.0;

    // This is the sample standard deviation, with n - 1 in the divisor, so fewer than two values
    // give 0.
    if (n > 1)
    {
      sd = Math.sqrt(currS / (n - 1));
    }

    analytic.setValue(sd);
    return analytic;
  }

  /**
   * Clear the state of the combiner ready for re-use
   */
  @Override
  protected void doReset()
  {
    n = 0;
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

    // This uses its own counter, not getCount(), because it is increased before the first-value
    // test.
    n++;

    if (n == 1)
    {
      currM = val;
      prevM = val;
      // After the first value, currS is not reset to 0. The second update replaces it with prevS
      // plus the new term, so the stale value is never read.
      prevS = 0.0;

      analytic.setTimestamp(arg.getTimestamp());
      analytic.setStatus(arg.getStatus());
    }
    else
    {
      // This is Welford's running update. For example, with values 2 and 4: M = 2 + 2/2 = 3, S = 0
      // + 2 × 1 = 2, and sd = √(2/1) ≈ 1.414.
      currM = prevM + (val - prevM) / n;
      currS = prevS + (val - prevM) * (val - currM);

      prevM = currM;
      prevS = currS;

      analytic.setTimestamp(arg.getTimestamp());
      analytic.orStatus(arg);
    }

    // Mark combined trend flags
    analytic.orTrendFlags(arg);

    return true;
  }

  private NumericValue analytic = new NumericValue();
  private double prevM;
  private double currM;
  private double prevS;
  private double currS;
  private int n = 0;
}
