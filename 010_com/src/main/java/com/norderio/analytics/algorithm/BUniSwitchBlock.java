package com.norderio.analytics.algorithm;

import com.norderio.analytics.data.BooleanValue;

import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.bajax.analytics.AnalyticContext;
import javax.bajax.analytics.algorithm.BBlockPin;
import javax.bajax.analytics.algorithm.BOutputBlock;
import javax.bajax.analytics.algorithm.BlockTrend;
import javax.bajax.analytics.data.AnalyticTrend;
import javax.bajax.analytics.data.AnalyticValue;

/**
 *  UniSwitchBlock provides a simple switching capability.  
 *  The input is a boolean and based on that,
 *  generates one of two values.
 * 
 * 
 */
@NiagaraType
@NiagaraProperties
({
  @NiagaraProperty(name="testIn", type="BBlockPin", defaultValue="new BBlockPin()", flags=Flags.SUMMARY),
  @NiagaraProperty(name="trueIn", type="BBlockPin", defaultValue="new BBlockPin()", flags=Flags.SUMMARY),
  @NiagaraProperty(name="falseIn", type="BBlockPin", defaultValue="new BBlockPin()", flags=Flags.SUMMARY)
})
public class BUniSwitchBlock extends BOutputBlock
{
  /*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

  ////////////////////////////////////////////////////////////////
  // Property "testIn"
  ////////////////////////////////////////////////////////////////

  /**
   * Slot for the {@code testIn} property.
   * @see #getTestIn
   * @see #setTestIn
   */
  public static final Property testIn = newProperty(Flags.SUMMARY, new BBlockPin(), null);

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
  // Property "trueIn"
  ////////////////////////////////////////////////////////////////

  /**
   * Slot for the {@code trueIn} property.
   * @see #getTrueIn
   * @see #setTrueIn
   */
  public static final Property trueIn = newProperty(Flags.SUMMARY, new BBlockPin(), null);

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
  public static final Property falseIn = newProperty(Flags.SUMMARY, new BBlockPin(), null);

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
  // Type
  ////////////////////////////////////////////////////////////////

  @Override
  public Type getType() { return TYPE; }

  /** The {@code Type} for this class. */
  public static final Type TYPE = Sys.loadType(BUniSwitchBlock.class);

  /*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

  @Override
  public AnalyticValue getInputDefault(int idx, AnalyticContext cx)
  {
    // Index 1 is trueIn, which defaults to true; every other pin, including testIn and falseIn,
    // defaults to false.
    if (idx == 1)
      return new BooleanValue(System.currentTimeMillis(), true, 0);
    else
      return new BooleanValue(System.currentTimeMillis(), false, 0);
  }

  @Override
  public AnalyticTrend getTrend(AnalyticContext cx)
  {
    // The trend walks all three inputs together and selects a branch row by row, instead of
    // calling getValue for each timestamp.
    return new MyTrend(this, cx);
  }

  /**
   * Evaluate the "test" pin.  If true, then copy
   * the "true" pin to the "out" pin -- otherwise
   * copy the "false" pin to the "out" pin.
   */
  public AnalyticValue getValue(AnalyticContext cx)
  {
    AnalyticValue val = getInputValue(0, cx);
    AnalyticValue ret = null;
    // Only the selected branch is read, so the other branch input is never evaluated.
    if (val.toBoolean())
      ret = getInputValue(1, cx);
    else
      ret = getInputValue(2, cx);
    // The status of the test input is OR-ed onto the chosen value, so a fault on the test shows on
    // the output whichever branch was picked.
    return ret.orStatus(val);
  }

  public boolean isInputRequired(int idx)
  {
    // Only testIn must be linked; the branch inputs fall back to getInputDefault when they are
    // left unlinked.
    return idx == 0;
  }

  private static class MyTrend extends BlockTrend
  {
    public MyTrend(AlgorithmBlock block, AnalyticContext cx)
    {
      super(block, cx);
    }

    protected AnalyticValue getNext()
    {
      // A false return from advance means the inputs are exhausted, and returning null ends the
      // trend.
      if (!advance())
        return null;
      AnalyticValue val = getValue(0);
      AnalyticValue ret = null;
      if (val.toBoolean())
        ret = getValue(1);
      else
        ret = getValue(2);
      // The output row takes the test row's timestamp, so each output row lines up with the test
      // input rather than with the branch row.
      ret.setTimestamp(val.getTimestamp());
      // The branch keeps its own status bits and gains the test's, so neither source of status is
      // lost.
      ret.setStatus(val.getStatus() | ret.getStatus());
      return ret;
    }
  }

}
