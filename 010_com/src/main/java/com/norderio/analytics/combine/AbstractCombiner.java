package com.norderio.analytics.combine;

import com.norderio.analytics.data.Values;

import javax.bajax.analytics.data.AnalyticValue;
import javax.bajax.analytics.data.Combiner;

/**
 * Abstract analytic combiner
 * 
 *
 */
public abstract class AbstractCombiner implements Combiner
{
  protected AbstractCombiner(int _combination)
  {
    combination = _combination;
  }

  @Override
  public void accept(AnalyticValue arg)
  {
    update(arg);
  }

  /**
   * The current number of values combined
   * 
   * @return Count of the number of values combined
   */
  @Override
  public int getCount()
  {
    return count;
  }

  /**
   * Get combination type id
   * 
   * @return The current combination type
   */
  @Override
  public int getCombination()
  {
    return combination;
  }

  /**
   * Reset the combiner
   * 
   * @return This reference
   */
  @Override
  public Combiner reset()
  {
    count = 0;
    resetOnValid = false;
    doReset();
    return this;
  }

  /**
   * Add value to the combiner
   * 
   * @param arg
   *          the new event value
   * @return true if the value was combined
   */
  @Override
  public boolean update(AnalyticValue arg)
  {
    // An invalid value is dropped once valid values have been combined. Into an empty combiner it
    // is still combined, but the next valid value then resets the state, so a valid value replaces
    // leading invalid ones.
    if (!Values.isValid(arg.getStatus()))
    {
      if(count != 0)
      {
        // This combiner does not process invalid events
        return false;
      }
      else
      {
        // Reset on first next valid event;
        resetOnValid = true;
      }
    }
    else if(resetOnValid)
    {
      // This reset sets count back to 0 before doUpdate runs, so the valid value is handled as the
      // first value of the bin.
      reset();
    }

    // The count rises only when a subclass reports the value was combined. Max, Min, First and
    // None therefore count accepted values rather than all values seen.
    if (!doUpdate(arg))
      return false;

    // Signal that the current time-bin has increased
    count++;

    return true;
  }

  /**
   * Clear the state of the combiner ready for re-use. The count is reset
   * to 0 before this method is called
   */
  protected abstract void doReset();

  /**
   * Update the combiner
   * 
   * @param arg
   *          The new event value
   * @return true if the value was combined
   */
  protected abstract boolean doUpdate(AnalyticValue arg);

  private int count = 0;
  private int combination;
  private boolean resetOnValid = false;
}
