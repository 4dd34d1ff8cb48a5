package com.norderio.analytics.algorithm;

import com.norderio.analytics.data.AbstractAnalyticValue;
import com.norderio.analytics.data.BooleanValue;
import com.norderio.analytics.history.BInterpolationTrendFlags;

import javax.baja.nre.annotations.NiagaraAction;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Action;
import javax.baja.sys.BValue;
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
 * A Switch block will return either use the input of a true or false branch depending on
 * the comparison state of a pair of inputs. The block also has method for configuring
 * the relationship between the values.
 */
@NiagaraType
@NiagaraProperties(
  {
    @NiagaraProperty(
      name="in1",
      type="BBlockPin",
      defaultValue="new BBlockPin()",
      flags=8
    ),
    @NiagaraProperty(
      name="operator",
      type="BBooleanOperator",
      defaultValue="BBooleanOperator.equal",
      flags=8
    ),
    @NiagaraProperty(
      name="in2",
      type="BBlockPin",
      defaultValue="new BBlockPin()",
      flags=8
    ),
    @NiagaraProperty(
      name="trueIn",
      type="BBlockPin",
      defaultValue="new BBlockPin()",
      flags=8
    ),
    @NiagaraProperty(
      name="falseIn",
      type="BBlockPin",
      defaultValue="new BBlockPin()",
      flags=8
    )
  }
)@NiagaraAction(
  name="configureOperator",
  parameterType="BBooleanOperator",
  defaultValue="BBooleanOperator.equal"
)
public class BBiSwitchBlock extends BOutputBlock
{
  /*
   * Properties
   */
  
  // +++++++++++++++++++++ in1 ++++++++++++++++++++++++
  
  /**
   * Slot for the <code>in1</code> property.
   * @see #getIn1
   * @see #setIn1
   */
  public static final Property in1 = newProperty(8, new BBlockPin(), null);
  
  /**
   * Get the <code>in1</code> property.
   * @see #in1
   */
  public BBlockPin getIn1() { return (BBlockPin)get(in1); }
  
  /**
   * Set the <code>in1</code> property.
   * @see #in1
   */
  public void setIn1(BBlockPin v) { set(in1, v, null); }
  
  // +++++++++++++++++++++ operator ++++++++++++++++++++++++
  
  /**
   * Slot for the <code>operator</code> property.
   * @see #getOperator
   * @see #setOperator
   */
  public static final Property operator = newProperty(8, BBooleanOperator.equal, null);
  
  /**
   * Get the <code>operator</code> property.
   * @see #operator
   */
  public BBooleanOperator getOperator() { return (BBooleanOperator)get(operator); }
  
  /**
   * Set the <code>operator</code> property.
   * @see #operator
   */
  public void setOperator(BBooleanOperator v) { set(operator, v, null); }
  
  // +++++++++++++++++++++ in2 ++++++++++++++++++++++++
  
  /**
   * Slot for the <code>in2</code> property.
   * @see #getIn2
   * @see #setIn2
   */
  public static final Property in2 = newProperty(8, new BBlockPin(), null);
  
  /**
   * Get the <code>in2</code> property.
   * @see #in2
   */
  public BBlockPin getIn2() { return (BBlockPin)get(in2); }
  
  /**
   * Set the <code>in2</code> property.
   * @see #in2
   */
  public void setIn2(BBlockPin v) { set(in2, v, null); }
  
  // +++++++++++++++++++++ trueIn ++++++++++++++++++++++++
  
  /**
   * Slot for the <code>trueIn</code> property.
   * @see #getTrueIn
   * @see #setTrueIn
   */
  public static final Property trueIn = newProperty(8, new BBlockPin(), null);
  
  /**
   * Get the <code>trueIn</code> property.
   * @see #trueIn
   */
  public BBlockPin getTrueIn() { return (BBlockPin)get(trueIn); }
  
  /**
   * Set the <code>trueIn</code> property.
   * @see #trueIn
   */
  public void setTrueIn(BBlockPin v) { set(trueIn, v, null); }
  
  // +++++++++++++++++++++ falseIn ++++++++++++++++++++++++
  
  /**
   * Slot for the <code>falseIn</code> property.
   * @see #getFalseIn
   * @see #setFalseIn
   */
  public static final Property falseIn = newProperty(8, new BBlockPin(), null);
  
  /**
   * Get the <code>falseIn</code> property.
   * @see #falseIn
   */
  public BBlockPin getFalseIn() { return (BBlockPin)get(falseIn); }
  
  /**
   * Set the <code>falseIn</code> property.
   * @see #falseIn
   */
  public void setFalseIn(BBlockPin v) { set(falseIn, v, null); }

  // +++++++++++++++++++++ configureOperator ++++++++++++++++++++++++
  
  /**
   * Slot for the <code>configureOperator</code> action.
   * @see #configureOperator(BBooleanOperator parameter)
   */
  public static final Action configureOperator = newAction(0, BBooleanOperator.equal, null);
  
  /**
   * Invoke the <code>configureOperator</code> action.
   * @see #configureOperator
   */
  public void configureOperator(BBooleanOperator parameter) { invoke(configureOperator, parameter, null); }

  ////////////////////////////////////////////////////////////////
  // Type

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BBiSwitchBlock.class);

   // Action handler: stores the chosen operator so the next evaluation uses it.
   public void doConfigureOperator(BBooleanOperator op) { setOperator(op); }



  /*
   * Override Public Methods
   */
  public BValue getActionParameterDefault(Action action)
  {
    // The action dialog opens on the current operator, not on the declared default of equal.
    if (action == configureOperator) {
      return get(operator);
    }

    return super.getActionParameterDefault(action);
  }

  /**
   * Defaults to true for the true input and to false for every other input.
   */
  @Override
  public AnalyticValue getInputDefault(int idx, AnalyticContext cx)
  {
    // Index 2 is trueIn, so an unlinked true branch yields true. Index 3 (falseIn) and the
    // compared inputs yield false.
    if (idx == 2) { return new BooleanValue(System.currentTimeMillis(), true, 0);}
    return new BooleanValue(System.currentTimeMillis(), false, 0);
  }

  @Override
  public AnalyticTrend getTrend(AnalyticContext cx)
  {
    return new MyTrend(this, cx);
  }

  @Override
  public AnalyticValue getValue(AnalyticContext cx)
  {

    AnalyticValue val0 = getInputValue(0, cx);

    BBooleanOperator op = getOperator();

    AnalyticValue ret = null;

    //Short circuit if possible
    if (op == BBooleanOperator.or) {
      // Under or, a true in1 always picks trueIn, whatever in2 is.
      if (val0.toBoolean()) {
        ret = getInputValue(2, cx);
        ret.setTimestamp(val0.getTimestamp());
        ret.setStatus(val0.getStatus()|ret.getStatus());
        return ret;
      }
    }
    else if (op == BBooleanOperator.and) {
      // Under and, a false in1 always picks falseIn.
      if (!val0.toBoolean()) {
        ret = getInputValue(3, cx);
        ret.setTimestamp(val0.getTimestamp());
        ret.setStatus(val0.getStatus()|ret.getStatus());
        return ret;
      }
    }

    AnalyticValue val1 = getInputValue(1, cx);

    // The operator is read again here; it equals op unless the property changes in between.
    if (getOperator().evaluate(val0, val1))
    {
      ret = getInputValue(2, cx);
    }
    else
    {
      ret = getInputValue(3, cx);
    }
    // The result carries status bits from both compared inputs as well as the chosen branch.
    return ret.orStatus(val0).orStatus(val1);

  }

  /**
   * The false and true inputs are not required
   */
  public boolean isInputRequired(int idx) {  return idx < 2; }

  /*
   * Inner Classes
   */
  private class MyTrend extends BlockTrend
  {

    public MyTrend(AlgorithmBlock block, AnalyticContext cx)
    {
      super(block, cx);

    }

    @Override
    protected AnalyticValue getNext()
    {
      // A null return ends the trend.
      if (!advance()) return null;

      AnalyticValue ret = null;
      AnalyticValue val0 = getValue(0);
      AnalyticValue val1 = getValue(1);
      if (getOperator().evaluate(val0, val1)) { ret = getValue(2); }
      else { ret = getValue(3); }

      // The chosen branch's own status is merged with the compared inputs' status on every row.
      ret.setStatus(val0.getStatus()|val1.getStatus()|ret.getStatus());


      // Only the result type is checked before the casts, so both compared values must also be
      // AbstractAnalyticValue whenever ret is.
      if (ret instanceof AbstractAnalyticValue)
      {
        AbstractAnalyticValue aVal0 = (AbstractAnalyticValue)val0;
        AbstractAnalyticValue aVal1 = (AbstractAnalyticValue)val1;

        int trendFlags = aVal0.getTrendFlags().getBits() | aVal1.getTrendFlags().getBits();
        ((AbstractAnalyticValue)ret).setTrendFlags(BInterpolationTrendFlags.make(trendFlags));
      }


      // Rows are stamped with in1's time, whatever branch was picked.
      ret.setTimestamp(val0.getTimestamp());
      return ret;

    }
  }


}
