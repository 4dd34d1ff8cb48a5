package com.norderio.analytics.algorithm;

import com.norderio.analytics.AnalyticContextWrapper;
import com.norderio.analytics.data.BooleanValue;

import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BRelTime;
import javax.baja.sys.Clock;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.bajax.analytics.AnalyticContext;
import javax.bajax.analytics.algorithm.BBlockPin;
import javax.bajax.analytics.algorithm.BOutputBlock;
import javax.bajax.analytics.algorithm.BlockTrend;
import javax.bajax.analytics.data.AnalyticTrend;
import javax.bajax.analytics.data.AnalyticValue;
import javax.bajax.analytics.time.BAnalyticTimeRange;

/**
 * Returns the value from <code>trueIn</code> when the test input has
 * transitioned to a value equal to the target input, otherwise the value
 * from <code>falseIn</code>.  The status of the test and target inputs is
 * or'ed into the result.
 */
@NiagaraType
@NiagaraProperties({
  @NiagaraProperty(name = "testIn", type = "BBlockPin", defaultValue =  "new BBlockPin()", flags = 8),
  @NiagaraProperty(name = "targetIn", type = "BBlockPin", defaultValue =  "new BBlockPin()", flags = 8),
  @NiagaraProperty(name = "trueIn", type = "BBlockPin", defaultValue =  "new BBlockPin()", flags = 8),
  @NiagaraProperty(name = "falseIn", type = "BBlockPin", defaultValue =  "new BBlockPin()", flags = 8),
  @NiagaraProperty(name = "valueSearchLimit", type = "BRelTime", defaultValue =  "BRelTime.HOUR", flags = 8)
})
public class BTransitionSwitchBlock extends BOutputBlock
{

  
////////////////////////////////////////////////////////////////
// Property "testIn"
////////////////////////////////////////////////////////////////

  /**
   * Slot for the {@code testIn} property.
   * @see #getTestIn
   * @see #setTestIn
   */
  public static final Property testIn = newProperty(8, new BBlockPin(), null);

  /**
   * Get the {@code testIn} property.
   * @see #testIn
   */
  public BBlockPin getTestIn() { return (BBlockPin)get(testIn); }

  /**
   * Set the {@code testIn} property.
   * @see #testIn
   */
  public void setTestIn(BBlockPin v) { set(testIn, v, null); }

  
////////////////////////////////////////////////////////////////
// Property "targetIn"
////////////////////////////////////////////////////////////////

  /**
   * Slot for the {@code targetIn} property.
   * @see #getTargetIn
   * @see #setTargetIn
   */
  public static final Property targetIn = newProperty(8, new BBlockPin(), null);

  /**
   * Get the {@code targetIn} property.
   * @see #targetIn
   */
  public BBlockPin getTargetIn() { return (BBlockPin)get(targetIn); }

  /**
   * Set the {@code targetIn} property.
   * @see #targetIn
   */
  public void setTargetIn(BBlockPin v) { set(targetIn, v, null); }

  
////////////////////////////////////////////////////////////////
// Property "trueIn"
////////////////////////////////////////////////////////////////

  /**
   * Slot for the {@code trueIn} property.
   * @see #getTrueIn
   * @see #setTrueIn
   */
  public static final Property trueIn = newProperty(8, new BBlockPin(), null);

  /**
   * Get the {@code trueIn} property.
   * @see #trueIn
   */
  public BBlockPin getTrueIn() { return (BBlockPin)get(trueIn); }

  /**
   * Set the {@code trueIn} property.
   * @see #trueIn
   */
  public void setTrueIn(BBlockPin v) { set(trueIn, v, null); }

  
////////////////////////////////////////////////////////////////
// Property "falseIn"
////////////////////////////////////////////////////////////////

  /**
   * Slot for the {@code falseIn} property.
   * @see #getFalseIn
   * @see #setFalseIn
   */
  public static final Property falseIn = newProperty(8, new BBlockPin(), null);

  /**
   * Get the {@code falseIn} property.
   * @see #falseIn
   */
  public BBlockPin getFalseIn() { return (BBlockPin)get(falseIn); }

  /**
   * Set the {@code falseIn} property.
   * @see #falseIn
   */
  public void setFalseIn(BBlockPin v) { set(falseIn, v, null); }

  
////////////////////////////////////////////////////////////////
// Property "valueSearchLimit"
////////////////////////////////////////////////////////////////

  /**
   * Slot for the {@code valueSearchLimit} property.
   * @see #getValueSearchLimit
   * @see #setValueSearchLimit
   */
  public static final Property valueSearchLimit = newProperty(8, BRelTime.HOUR, null);

  /**
   * Get the {@code valueSearchLimit} property.
   * @see #valueSearchLimit
   */
  public BRelTime getValueSearchLimit() { return (BRelTime)get(valueSearchLimit); }

  /**
   * Set the {@code valueSearchLimit} property.
   * @see #valueSearchLimit
   */
  public void setValueSearchLimit(BRelTime v) { set(valueSearchLimit, v, null); }

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  @Override 
  public Type getType() { return TYPE; }
  
  public static final Type TYPE = Sys.loadType(BTransitionSwitchBlock.class);

////////////////////////////////////////////////////////////////
// Methods
////////////////////////////////////////////////////////////////

  public AnalyticValue getInputDefault(int idx, AnalyticContext cx) {
    // Index 2 is trueIn and defaults to true; every other unlinked input defaults to false. Both
    // defaults are stamped with the current time.
    if(idx == 2) return new BooleanValue(System.currentTimeMillis(), true, 0);
    else return new BooleanValue(System.currentTimeMillis(), false, 0);
  }

  public AnalyticTrend getTrend(AnalyticContext cx) {
    return new MyTrend(this, cx);
  }

  public AnalyticValue getValue(AnalyticContext cx) {
    /*
    first we do a getValue against the test and target to see if
    they match. If so we do a getTrend over the search window and take the
    last value before the time range ends. If it isn't equal to the current
    test value, the transition happened on the current value so we 
    return the trueIn.  If there is no transition we return the falseIn.
     */

    AnalyticValue current = getInput(0).getValue(cx);
    AnalyticValue target = getInput(1).getValue(cx);

    // If the current test value does not equal the target, no transition to the target is
    // possible, so the falseIn value is returned without searching history.
    if(!current.statusValueEquals(target)) {
      return getInputValue(3, cx).orStatus(current).orStatus(target);
    }

    // The history is searched over the last valueSearchLimit up to now, and not over the caller's
    // own time range.
    AnalyticTrend trend = getInput(0).getTrend(prepareContext(cx));
    try {
      long end = trend.getContext().getEndTime();
      AnalyticValue last = null;
      AnalyticValue tmp = null;
      while(trend.hasNext()) {
        tmp = trend.next();
        // Samples after the end of the range are ignored, and a non-positive end is treated as
        // unbounded. The loop keeps the last sample at or before the end.
        if(end > 0 && tmp.getTimestamp() > end) break;
        // The first sample is copied, and later ones are copied into that same copy, so last does
        // not hold a value the trend may reuse.
        if(last == null) last = tmp.newCopy();
        else last.copy(tmp);
      }
      // Finding no history, or finding history whose latest value still equals the current value,
      // counts as no transition.
      if(last == null || current.statusValueEquals(last)) 
        return getInputValue(3, cx).orStatus(current).orStatus(target);
      else
        return getInputValue(2, cx).orStatus(current).orStatus(target);
    }
    finally {
      // The trend is closed on every return path, including an early exit caused by an exception.
      if(trend != null) trend.close();
    }

  }

  @Override
  public boolean isInputRequired(int idx) {
    // Only test and target must be linked; trueIn and falseIn fall back to getInputDefault.
    return idx <= 1;
  }

  private AnalyticContext prepareContext(AnalyticContext cx) {
    AnalyticContextWrapper w = new AnalyticContextWrapper(cx);
    BAbsTime now = Clock.time();
    BAbsTime start = now.subtract(getValueSearchLimit());
    w.setTimeRange(BAnalyticTimeRange.make(start, now));
    return w;
  }

  private static class MyTrend extends BlockTrend {
    /**
     * This holds the previous test value across calls, so one trend instance is tied to one pass
     * over the data.
     */
    private AnalyticValue last;
    
    public MyTrend(AlgorithmBlock block, AnalyticContext cx) { 
      super(block, cx); 
    }

    protected AnalyticValue getNext() {
      if(!advance()) return null;
      AnalyticValue cur = getValue(0);

      // The first sample is compared against a copy of itself, so it can never count as a
      // transition.
      if(last == null) last = cur.newCopy();

      AnalyticValue ret = null;
      if(!cur.statusValueEquals(last) && cur.statusValueEquals(getValue(1)))
        ret = getValue(2);

      if(ret == null) ret = getValue(3);

      last.copy(cur);
      
      // Unlike getValue, only the test input's status is combined here; the target's status is
      // not.
      return ret.orStatus(cur);
    }
  }
}
