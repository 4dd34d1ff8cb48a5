package com.norderio.analytics.algorithm;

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
 * BDeadbandFilterBlock is a feedback filter which eliminates
 * noise by using x+-offset as a filter against baseline.
 */
@NiagaraType
@NiagaraProperties({
  @NiagaraProperty(name = "trendIn", type = "BBlockPin", defaultValue = "new BBlockPin()", flags = 8),
  @NiagaraProperty(name = "baselineIn", type = "BBlockPin", defaultValue = "new BBlockPin()", flags = 8),
  @NiagaraProperty(name = "deadbandIn", type = "BBlockPin", defaultValue = "new BBlockPin()", flags = 8),
  @NiagaraProperty(name = "deadbandMode", type = "boolean", defaultValue = "true", flags = 8,
    facets = {@Facet(value = "BFacets.makeBoolean(Utils.lex(\"absolute\"),Utils.lex(\"percent\"))")} ),
  @NiagaraProperty(name = "percentMode", type = "boolean", defaultValue = "true", flags = 8,
    facets = {@Facet(value = "BFacets.makeBoolean(Utils.lex(\"percent\"),Utils.lex(\"decimal\"))")} )
})
public class BDeadbandFilterBlock extends BOutputBlock {

  //region Properties

  /**
   * Slot for the {@code trendIn} property.
   * Trend input
   *
   * @see #getTrendIn
   * @see #setTrendIn
   */
  public static final Property trendIn = newProperty(8, new BBlockPin(), null);

  /**
   * Get the {@code trendIn} property.
   * Trend input
   *
   * @see #trendIn
   */
  public BBlockPin getTrendIn() { return (BBlockPin)get(trendIn); }

  /**
   * Set the {@code trendIn} property.
   * Trend input
   *
   * @see #trendIn
   */
  public void setTrendIn(BBlockPin v) { set(trendIn, v, null); }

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
  public static final Type TYPE = Sys.loadType(BDeadbandFilterBlock.class);

  //endregion Type

  //region Runtime

  /**
   * Get trend implementation
   */
  @Override
  public AnalyticTrend getTrend(AnalyticContext cx) { return new MyTrend(this, cx); }

  // When deadbandMode is true, the deadband input is an absolute offset. When it is false, the
  // offset is relative to the baseline.
  public boolean isAbsolute() { return getDeadbandMode(); }
  // When percentMode is false, a relative deadband is a fraction, such as 0.05, instead of a
  // percent, such as 5.
  public boolean isDecimal() { return !getPercentMode(); }

  // The single value is passed through from the trend input with status bit 64 set. No deadband
  // test is applied to it.
  @Override
  public AnalyticValue getValue(AnalyticContext cx)
  {
    return getInput(0).getValue(cx).setStatus(64);
  }

  // Input 0 is the trend, 1 is the baseline and 2 is the deadband. Rows whose trend value lies
  // inside baseline plus or minus band are dropped.
  private class MyTrend extends BlockTrend
  {
    public MyTrend(AlgorithmBlock block, AnalyticContext cx) { super(block, cx); }

    protected AnalyticValue getNext()
    {
      while(true)
      {
        // The trend ends once the inputs are exhausted, even if the last rows were all filtered
        // out.
        if (!advance()) return null;
        AnalyticValue base = getValue(1);
        AnalyticValue dead = getValue(2);
        double val = base.toNumeric();
        double band = 0.0;
        if (BDeadbandFilterBlock.this.isAbsolute()) band = dead.toNumeric();
        else if (BDeadbandFilterBlock.this.isDecimal()) band = Math.abs(val) * dead.toNumeric();
        else band = Math.abs(val) * (dead.toNumeric() / 100.0);
        double min = val - band;
        double max = val + band;

        AnalyticValue in  = getValue(0);
        val = in.toNumeric();
        // Bounds are inclusive: a value exactly equal to min or max is treated as noise and
        // skipped.
        if ((val < min) || (val > max)) return in;
      }
    }
  }
  //endregion Runtime
}
