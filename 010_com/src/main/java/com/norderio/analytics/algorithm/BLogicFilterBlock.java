package com.norderio.analytics.algorithm;

import com.norderio.analytics.util.Utils;

import javax.baja.nre.annotations.Facet;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BFacets;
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
 * BLogicFilterBlock drops the input value if the logic
 * comparison fails.  If the filter condition is true, then
 * the "trendIn" value is passed to the output.
 */
@NiagaraProperty(
  name="trendIn",
  type="BBlockPin",
  defaultValue="new BBlockPin()",
  flags=8
)
@NiagaraProperty(
  name="in1",
  type="BBlockPin",
  defaultValue="new BBlockPin()",
  flags=8
)
@NiagaraProperty(
  name="operator",
  type="BBooleanOperator",
  defaultValue="BBooleanOperator.equal", 
  flags=8
)
@NiagaraProperty(
  name="in2",
  type="BBlockPin",
  defaultValue="new BBlockPin()",
  flags=8
)
@NiagaraProperty(
  name="mode",
  type="boolean",
  defaultValue="true",
  flags=8,
  facets=@Facet("BFacets.makeBoolean(Utils.lex(\"retainTrue\"),Utils.lex(\"retainFalse\"))")
)
@NiagaraType
public class BLogicFilterBlock
  extends BOutputBlock
{

  /*-
  class BLogicFilterBlock
  {
  properties
    trendIn: BBlockPin
      Valid trend type pin.
    in1: BBlockPin
      Valid value type pin.
    operator: BBooleanOperator
      Logic comparison operator used to compare in1 to in2 values
    in2: BBlockPin
      Valid value type pin.
    mode: boolean
      Choose to retain values where the comparison is true or false.
  }
  -*/

/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

////////////////////////////////////////////////////////////////
// Property "trendIn"
////////////////////////////////////////////////////////////////

  /**
   * Slot for the {@code trendIn} property.
   * Valid trend type pin.
   * @see #getTrendIn
   * @see #setTrendIn
   */
  public static final Property trendIn = newProperty(8, new BBlockPin(), null);

  /**
   * Get the {@code trendIn} property.
   * Valid trend type pin.
   * @see #trendIn
   */
  public BBlockPin getTrendIn() { return (BBlockPin)get(trendIn); }

  /**
   * Set the {@code trendIn} property.
   * Valid trend type pin.
   * @see #trendIn
   */
  public void setTrendIn(BBlockPin v) { set(trendIn, v, null); }

////////////////////////////////////////////////////////////////
// Property "in1"
////////////////////////////////////////////////////////////////

  /**
   * Slot for the {@code in1} property.
   * Valid value type pin.
   * @see #getIn1
   * @see #setIn1
   */
  public static final Property in1 = newProperty(8, new BBlockPin(), null);

  /**
   * Get the {@code in1} property.
   * Valid value type pin.
   * @see #in1
   */
  public BBlockPin getIn1() { return (BBlockPin)get(in1); }

  /**
   * Set the {@code in1} property.
   * Valid value type pin.
   * @see #in1
   */
  public void setIn1(BBlockPin v) { set(in1, v, null); }

////////////////////////////////////////////////////////////////
// Property "operator"
////////////////////////////////////////////////////////////////

  /**
   * Slot for the {@code operator} property.
   * Logic comparison operator used to compare in1 to in2 values
   * @see #getOperator
   * @see #setOperator
   */
  public static final Property operator = newProperty(8, BBooleanOperator.equal, null);

  /**
   * Get the {@code operator} property.
   * Logic comparison operator used to compare in1 to in2 values
   * @see #operator
   */
  public BBooleanOperator getOperator() { return (BBooleanOperator)get(operator); }

  /**
   * Set the {@code operator} property.
   * Logic comparison operator used to compare in1 to in2 values
   * @see #operator
   */
  public void setOperator(BBooleanOperator v) { set(operator, v, null); }

////////////////////////////////////////////////////////////////
// Property "in2"
////////////////////////////////////////////////////////////////

  /**
   * Slot for the {@code in2} property.
   * Valid value type pin.
   * @see #getIn2
   * @see #setIn2
   */
  public static final Property in2 = newProperty(8, new BBlockPin(), null);

  /**
   * Get the {@code in2} property.
   * Valid value type pin.
   * @see #in2
   */
  public BBlockPin getIn2() { return (BBlockPin)get(in2); }

  /**
   * Set the {@code in2} property.
   * Valid value type pin.
   * @see #in2
   */
  public void setIn2(BBlockPin v) { set(in2, v, null); }

////////////////////////////////////////////////////////////////
// Property "mode"
////////////////////////////////////////////////////////////////

  /**
   * Slot for the {@code mode} property.
   * Choose to retain values where the comparison is true or false.
   * @see #getMode
   * @see #setMode
   */
  public static final Property mode = newProperty(8, true, BFacets.makeBoolean(Utils.lex("retainTrue"), Utils.lex("retainFalse")));

  /**
   * Get the {@code mode} property.
   * Choose to retain values where the comparison is true or false.
   * @see #mode
   */
  public boolean getMode() { return getBoolean(mode); }

  /**
   * Set the {@code mode} property.
   * Choose to retain values where the comparison is true or false.
   * @see #mode
   */
  public void setMode(boolean v) { setBoolean(mode, v, null); }

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  @Override
  public Type getType() { return TYPE; }
  /**
   * Type registration for the generated slots above; the trend and value logic below reads the
   * pins by index, trendIn 0, in1 1, in2 2.
   */
  public static final Type TYPE = Sys.loadType(BLogicFilterBlock.class);

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

  @Override
  public AnalyticTrend getTrend(AnalyticContext cx)
  {
    // Each call builds a fresh filtering cursor bound to this block and context, so separate
    // trends do not share position.
    return new MyTrend(this, cx);
  }

  @Override
  public AnalyticValue getValue(AnalyticContext cx)
  {
    // A single value has no comparison applied; the trendIn value is returned with status bits 64
    // set on it.
    return getInputValue(0, cx).setStatus(64);
  }

  ////////////////////////////////////////////////////////////////
  // MyTrend
  ////////////////////////////////////////////////////////////////

  private class MyTrend extends BlockTrend
  {
    public MyTrend(AlgorithmBlock block, AnalyticContext cx)
    {
      super(block, cx);
    }
  
    /**
     * Skips rows until the filter keeps one, so a trend can be much shorter than its input, and
     * empty if no row ever matches.
     */
    protected AnalyticValue getNext()
    {
      while(advance())
      {
        AnalyticValue ret = null;
        // in1 and in2 are read per row, so the comparison is done on aligned samples of all three
        // pins.
        AnalyticValue val0 = getValue(1);
        AnalyticValue val1 = getValue(2);
        // With mode false the operator result is negated; the default true keeps rows where the
        // comparison holds.
        boolean match = ((getMode()) ? getOperator().evaluate(val0, val1) : (!(getOperator().evaluate(val0, val1))));
        // The kept value carries the status of both compared inputs, so a flagged in1 or in2 still
        // marks the output.
        if (match) return getValue(0).orStatus(val0).orStatus(val1);
      }
      // Null signals the end of the trend once advance() runs out of rows.
      return null;
    }
  }

}
