package com.norderio.analytics.algorithm;

import com.norderio.analytics.data.BooleanValue;
import com.norderio.analytics.util.Utils;

import javax.baja.nre.annotations.Facet;
import javax.baja.nre.annotations.NiagaraProperties;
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
 * BDeadbandSwitchBlock is a feedback filter which eliminates
 * oscillation by using x+-delta inside baseline.
 */
@NiagaraType
@NiagaraProperties({
  @NiagaraProperty(name = "testIn", type = "BBlockPin", defaultValue = "new BBlockPin()", flags = 8),
  @NiagaraProperty(name = "baselineIn", type = "BBlockPin", defaultValue = "new BBlockPin()", flags = 8),
  @NiagaraProperty(name = "deadbandIn", type = "BBlockPin", defaultValue = "new BBlockPin()", flags = 8),
  @NiagaraProperty(name = "trueIn", type = "BBlockPin", defaultValue = "new BBlockPin()", flags = 8),
  @NiagaraProperty(name = "falseIn", type = "BBlockPin", defaultValue = "new BBlockPin()", flags = 8),
  @NiagaraProperty(name = "deadbandMode", type = "boolean", defaultValue = "true", flags = 8,
    facets = {@Facet(value = "BFacets.makeBoolean(Utils.lex(\"absolute\"),Utils.lex(\"percent\"))")} ),
  @NiagaraProperty(name = "percentMode", type = "boolean", defaultValue = "true", flags = 8,
    facets = {@Facet(value = "BFacets.makeBoolean(Utils.lex(\"percent\"),Utils.lex(\"decimal\"))")} )
})
public class BDeadbandSwitchBlock extends BOutputBlock {

  //region Properties

  /**
   * Slot for the {@code testIn} property.
   * Test input value
   *
   * @see #getTestIn
   * @see #setTestIn
   */
  public static final Property testIn = newProperty(8, new BBlockPin(), null);

  /**
   * Get the {@code testIn} property.
   * Test input value
   *
   * @see #testIn
   */
  public BBlockPin getTestIn() { return (BBlockPin)get(testIn); }

  /**
   * Set the {@code testIn} property.
   * Test input value
   *
   * @see #testIn
   */
  public void setTestIn(BBlockPin v) { set(testIn, v, null); }

  /**
   * Slot for the {@code baselineIn} property.
   * Baseline value
   *
   * @see #getBaselineIn
   * @see #setBaselineIn
   */
  public static final Property baselineIn = newProperty(8, new BBlockPin(), null);

  /**
   * Get the {@code baselineIn} property.
   * Baseline value
   *
   * @see #baselineIn
   */
  public BBlockPin getBaselineIn() { return (BBlockPin)get(baselineIn); }

  /**
   * Set the {@code baselineIn} property.
   * Baseline value
   *
   * @see #baselineIn
   */
  public void setBaselineIn(BBlockPin v) { set(baselineIn, v, null); }

  /**
   * Slot for the {@code deadbandIn} property.
   * Deadband value input
   *
   * @see #getDeadbandIn
   * @see #setDeadbandIn
   */
  public static final Property deadbandIn = newProperty(8, new BBlockPin(), null);

  /**
   * Get the {@code deadbandIn} property.
   * Deadband value input
   *
   * @see #deadbandIn
   */
  public BBlockPin getDeadbandIn() { return (BBlockPin)get(deadbandIn); }

  /**
   * Set the {@code deadbandIn} property.
   * Deadband value input
   *
   * @see #deadbandIn
   */
  public void setDeadbandIn(BBlockPin v) { set(deadbandIn, v, null); }

  /**
   * Slot for the {@code trueIn} property.
   * True value
   *
   * @see #getTrueIn
   * @see #setTrueIn
   */
  public static final Property trueIn = newProperty(8, new BBlockPin(), null);

  /**
   * Get the {@code trueIn} property.
   * True value
   *
   * @see #trueIn
   */
  public BBlockPin getTrueIn() { return (BBlockPin)get(trueIn); }

  /**
   * Set the {@code trueIn} property.
   * True value
   *
   * @see #trueIn
   */
  public void setTrueIn(BBlockPin v) { set(trueIn, v, null); }

  /**
   * Slot for the {@code falseIn} property.
   * False value
   *
   * @see #getFalseIn
   * @see #setFalseIn
   */
  public static final Property falseIn = newProperty(8, new BBlockPin(), null);

  /**
   * Get the {@code falseIn} property.
   * False value
   *
   * @see #falseIn
   */
  public BBlockPin getFalseIn() { return (BBlockPin)get(falseIn); }

  /**
   * Set the {@code falseIn} property.
   * False value
   *
   * @see #falseIn
   */
  public void setFalseIn(BBlockPin v) { set(falseIn, v, null); }

  /**
   * Slot for the {@code deadbandMode} property.
   * Absolute or percent deadband mode
   *
   * @see #getDeadbandMode
   * @see #setDeadbandMode
   */
  public static final Property deadbandMode = newProperty(8, true,
    BFacets.makeBoolean(Utils.lex("absolute"), Utils.lex("percent")) );

  /**
   * Get the {@code deadbandMode} property.
   * Absolute or percent deadband mode
   *
   * @see #deadbandMode
   */
  public boolean getDeadbandMode() { return getBoolean(deadbandMode); }

  /**
   * Set the {@code deadbandMode} property.
   * Absolute or percent deadband mode
   *
   * @see #deadbandMode
   */
  public void setDeadbandMode(boolean v) { setBoolean(deadbandMode, v, null); }

  /**
   * Slot for the {@code percentMode} property.
   * When in percent mode, use percent or decimal
   *
   * @see #getPercentMode
   * @see #setPercentMode
   */
  public static final Property percentMode = newProperty(8, true,
    BFacets.makeBoolean(Utils.lex("percent"), Utils.lex("decimal")) );

  /**
   * Get the {@code percentMode} property.
   * When in percent mode, use percent or decimal
   *
   * @see #percentMode
   */
  public boolean getPercentMode() { return getBoolean(percentMode); }

  /**
   * Set the {@code percentMode} property.
   * When in percent mode, use percent or decimal
   *
   * @see #percentMode
   */
  public void setPercentMode(boolean v) { setBoolean(percentMode, v, null); }

  //endregion Properties

  //region Type

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BDeadbandSwitchBlock.class);

  //endregion Type

  //region Runtime

  @Override
  public AnalyticValue getInputDefault(int idx, AnalyticContext cx)
  {
    // Input 3 is trueIn and defaults to true, while falseIn and every other unwired input default
    // to false.
    if (idx == 3) return new BooleanValue(System.currentTimeMillis(), true, 0);
    return new BooleanValue(System.currentTimeMillis(), false, 0);
  }

  /**
   * Get trend implementation
   */
  @Override
  public AnalyticTrend getTrend(AnalyticContext cx) { return new MyTrend(this, cx); }

  // When deadbandMode is true, the deadband input is an absolute offset. When it is false, it is
  // relative to the baseline.
  public boolean isAbsolute() { return getDeadbandMode(); }
  public boolean isDecimal() { return !getPercentMode(); }

  @Override
  public AnalyticValue getValue(AnalyticContext cx)
  {
    AnalyticValue base = getInput(1).getValue(cx);
    AnalyticValue dead = getInput(2).getValue(cx);

    double val = base.toNumeric();
    double band = 0.0;
    if (isAbsolute()) band = dead.toNumeric();
    else if (isDecimal()) band = Math.abs(val) * dead.toNumeric();
    else band = Math.abs(val) * (dead.toNumeric() / 100.0);
    double min = val - band;
    double max = val + band;

    AnalyticValue test = getInput(0).getValue(cx);
    val = test.toNumeric();
    // Outside the window, falseIn is chosen. Inside the window, including its exact edges, trueIn
    // is chosen. The statuses of test, baseline and deadband are merged into the result either
    // way.
    if ((val < min) || (val > max))
      return getInputValue(4, cx).orStatus(test).orStatus(base).orStatus(dead);
    return getInputValue(3, cx).orStatus(test).orStatus(base).orStatus(dead);
  }

  // Only test, baseline and deadband must be wired. trueIn and falseIn fall back to
  // getInputDefault.
  @Override
  public boolean isInputRequired(int idx) { return idx < 3; }

  // This has the same per-row logic as getValue, but applied to aligned rows from all five inputs.
  private class MyTrend extends BlockTrend
  {
    public MyTrend(AlgorithmBlock block, AnalyticContext cx) { super(block, cx); }

    protected AnalyticValue getNext()
    {
      // Unlike the filter block, every row produces an output, so the output trend has one value
      // per input row.
      if (!advance()) return null;
      AnalyticValue base = getValue(1);
      AnalyticValue dead = getValue(2);

      double val = base.toNumeric();
      double band = 0.0;
      if (BDeadbandSwitchBlock.this.isAbsolute()) band = dead.toNumeric();
      else if (BDeadbandSwitchBlock.this.isDecimal()) band = Math.abs(val) * dead.toNumeric();
      else band = Math.abs(val) * (dead.toNumeric() / 100.0);
      double min = val - band;
      double max = val + band;

      AnalyticValue test = getValue(0);
      val = test.toNumeric();
      if ((val < min) || (val > max))
        return getValue(4).orStatus(test).orStatus(base).orStatus(dead);
      return getValue(3).orStatus(test).orStatus(base).orStatus(dead);
    }
  }
//endregion Runtime
}
