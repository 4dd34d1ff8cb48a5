package com.norderio.analytics.algorithm;

import com.norderio.analytics.data.AbstractAnalyticValue;
import com.norderio.analytics.history.BInterpolationTrendFlags;

import javax.baja.nre.annotations.NiagaraAction;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Action;
import javax.baja.sys.BDouble;
import javax.baja.sys.BValue;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.bajax.analytics.AnalyticContext;
import javax.bajax.analytics.algorithm.BBlockPin;
import javax.bajax.analytics.algorithm.BOutputBlock;
import javax.bajax.analytics.algorithm.BlockTrend;
import javax.bajax.analytics.data.AnalyticNumeric;
import javax.bajax.analytics.data.AnalyticTrend;
import javax.bajax.analytics.data.AnalyticValue;

/**
 * BBiMathBlock applies a binary math operator to two inputs.
 */
@NiagaraType
@NiagaraProperty(
    name = "in1",
    type = "BBlockPin",
    defaultValue = "new BBlockPin()",
    flags = Flags.SUMMARY
)
@NiagaraProperty(
    name = "operator",
    type = "BBiMathOperator",
    defaultValue = "BBiMathOperator.add",
    flags = Flags.SUMMARY
)
@NiagaraProperty(
    name = "in2",
    type = "BBlockPin",
    defaultValue = "new BBlockPin()",
    flags = Flags.SUMMARY
)
@NiagaraAction(
    name = "configureOperator",
    parameterType = "BBiMathOperator",
    defaultValue = "BBiMathOperator.add"
)

public class BBiMathBlock extends BOutputBlock
{
  //region Property "in1"

  /**
   * Slot for the {@code in1} property.
   * @see #getIn1
   * @see #setIn1
   */
  public static final Property in1 = newProperty(Flags.SUMMARY, new BBlockPin(), null);

  /**
   * Get the {@code in1} property.
   * @see #in1
   */
  public BBlockPin getIn1() { return (BBlockPin)get(in1); }

  /**
   * Set the {@code in1} property.
   * @see #in1
   */
  public void setIn1(BBlockPin v) { set(in1, v, null); }

  //endregion Property "in1"

  //region Property "operator"

  /**
   * Slot for the {@code operator} property.
   * @see #getOperator
   * @see #setOperator
   */
  public static final Property operator = newProperty(Flags.SUMMARY, BBiMathOperator.add, null);

  /**
   * Get the {@code operator} property.
   * @see #operator
   */
  public BBiMathOperator getOperator() { return (BBiMathOperator)get(operator); }

  /**
   * Set the {@code operator} property.
   * @see #operator
   */
  public void setOperator(BBiMathOperator v) { set(operator, v, null); }

  //endregion Property "operator"

  //region Property "in2"

  /**
   * Slot for the {@code in2} property.
   * @see #getIn2
   * @see #setIn2
   */
  public static final Property in2 = newProperty(Flags.SUMMARY, new BBlockPin(), null);

  /**
   * Get the {@code in2} property.
   * @see #in2
   */
  public BBlockPin getIn2() { return (BBlockPin)get(in2); }

  /**
   * Set the {@code in2} property.
   * @see #in2
   */
  public void setIn2(BBlockPin v) { set(in2, v, null); }

  //endregion Property "in2"

  //region Action "configureOperator"

  /**
   * Slot for the {@code configureOperator} action.
   * @see #configureOperator(BBiMathOperator parameter)
   */
  public static final Action configureOperator = newAction(0, BBiMathOperator.add, null);

  /**
   * Invoke the {@code configureOperator} action.
   * @see #configureOperator
   */
  public void configureOperator(BBiMathOperator parameter) { invoke(configureOperator, parameter, null); }

  //endregion Action "configureOperator"

  //region Type

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BBiMathBlock.class);

  //endregion Type

  //region Action Behaviours

  /**
   * Callback for {@link #configureOperator configureOperator} action.
   * @see #configureOperator
   */
  public void doConfigureOperator(BBiMathOperator op)
  {
    setOperator(op);
  }

  @Override
  public BValue getActionParameterDefault(Action action)
  {
    if (action == configureOperator)
      return get(operator);
    return super.getActionParameterDefault(action);
  }

  //endregion Action Behaviours

  //region Entry Points

  @Override
  public AnalyticTrend getTrend(AnalyticContext cx)
  {
    return new MyTrend(this, cx);
  }

  @Override
  public AnalyticValue getValue(AnalyticContext cx)
  {
    // Inputs are read by position: 0 is in1 and 1 is in2.
    return eval(getInputValue(0, cx), getInputValue(1, cx));
  }

  private AnalyticValue eval(AnalyticValue in1, AnalyticValue in2)
  {
    // The result is written into the in1 object itself, so that value object is changed and
    // returned.
    AnalyticValue ret = in1;
    double result = getOperator().evaluate(in1.toNumeric(), in2.toNumeric());
    // Status bits of both inputs are combined, so a fault in either shows in the result.
    int sts = in1.getStatus() | in2.getStatus();
    // A NaN or infinite result, such as division by zero, gets the null status bit.
    if (Double.isNaN(result) || Double.isInfinite(result))
      sts |= 0x40; // null status
    if (ret instanceof AnalyticNumeric)
      ((AnalyticNumeric)ret).setValue(result);
    else
      ret.setValue(BDouble.make(result));
    ret.setStatus(sts);

    if (ret instanceof AbstractAnalyticValue)
    {
      // Assumes that when in1 is an AbstractAnalyticValue, in2 is too; otherwise this cast throws
      // ClassCastException.
      AbstractAnalyticValue val1 = (AbstractAnalyticValue)in1;
      AbstractAnalyticValue val2 = (AbstractAnalyticValue)in2;
      // combine the trend flags of both inputs
      int trendFlags = val1.getTrendFlags().getBits() | val2.getTrendFlags().getBits();
      ((AbstractAnalyticValue)ret).setTrendFlags(BInterpolationTrendFlags.make(trendFlags));
    }

    return ret;
  }

  private class MyTrend extends BlockTrend
  {
    public MyTrend(AlgorithmBlock block, AnalyticContext cx)
    {
      super(block, cx);
    }

    @Override
    protected AnalyticValue getNext()
    {
      // Returns null when advance reports no more rows, ending the trend.
      if (!advance())
        return null;
      return BBiMathBlock.this.eval(getValue(0), getValue(1));
    }
  }

  //endregion Entry Points
}
