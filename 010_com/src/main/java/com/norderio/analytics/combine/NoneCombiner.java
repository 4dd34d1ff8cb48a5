package com.norderio.analytics.combine;

import javax.baja.sys.BBoolean;
import javax.bajax.analytics.data.AnalyticValue;

/**
 * Combiner that accepts no values and always yields false.
 * 
 *
 */
public class NoneCombiner extends AbstractCombiner
{
  public NoneCombiner()
  {
    super(-1);

    reset();
  }

  /**
   * Clear the state of the combiner ready for re-use
   */
  @Override
  public void doReset()
  {
    // Nothing to do.
  }

  /**
   * Add value to the combiner
   * 
   * @param arg
   *          the new event value
   * @return always false
   */
  @Override
  public boolean doUpdate(AnalyticValue arg)
  {
    // Every value is rejected, so the count stays at 0 apart from leading invalid values.
    return false;
  }

  /**
   * Get value getter
   * 
   * @return The value representing all values combined in the time-bin
   */
  @Override
  public AnalyticValue getValue()
  {
    // A new constant false value is built on each call, not a field that is updated.
    return AnalyticValue.make(BBoolean.FALSE);
  }
}
