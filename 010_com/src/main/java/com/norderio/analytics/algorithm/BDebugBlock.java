package com.norderio.analytics.algorithm;

import com.norderio.analytics.trend.AbstractTrendWrapper;
import com.norderio.analytics.util.Strings;
import com.norderio.analytics.util.Utils;

import java.util.Map;

import javax.baja.nre.annotations.Facet;
import javax.baja.nre.annotations.NiagaraAction;
import javax.baja.nre.annotations.NiagaraActions;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Action;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BFacets;
import javax.baja.sys.BInteger;
import javax.baja.sys.Clock;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.bajax.analytics.AnalyticContext;
import javax.bajax.analytics.algorithm.BBlockPin;
import javax.bajax.analytics.algorithm.BOutputBlock;
import javax.bajax.analytics.data.AnalyticTrend;
import javax.bajax.analytics.data.AnalyticValue;

/**
 * BDebugBlock's encode and log each requests to an upstream algorithm
 * as a means to debug
 */
@NiagaraType
@NiagaraProperties({
  @NiagaraProperty(name = "in", type = "BBlockPin", defaultValue = "new BBlockPin()", flags = 8),
  @NiagaraProperty(name = "enabled", type = "boolean", defaultValue = "false", flags = 8),
  @NiagaraProperty(name = "debugMode", type = "BDebugMode", defaultValue = "BDebugMode.nextRequest", flags = 8),
  @NiagaraProperty(name = "printTrendsToConsole", type = "boolean", defaultValue = "false", flags = 8),
  @NiagaraProperty(name = "result", type = "String", defaultValue = "", flags = 11, facets = {@Facet("makeTextFacets()")})
})
@NiagaraActions({
  @NiagaraAction(name = "enable"),
  @NiagaraAction(name = "disable")
})
public class BDebugBlock extends BOutputBlock
{
  //region Properties

  /**
   * Slot for the {@code in} property.
   * The upstream algorithm to debug
   *
   * @see #getIn
   * @see #setIn
   */
  public static final Property in = newProperty(8, new BBlockPin(), null);

  /**
   * Get the {@code in} property.
   * The upstream algorithm to debug
   *
   * @see #in
   */
  public BBlockPin getIn() { return (BBlockPin)get(in); }

  /**
   * Set the {@code in} property.
   * The upstream algorithm to debug
   *
   * @see #in
   */
  public void setIn(BBlockPin v) { set(in, v, null); }

  /**
   * Slot for the {@code enabled} property.
   * Query when enabled.
   *
   * @see #getEnabled
   * @see #setEnabled
   */
  public static final Property enabled = newProperty(8, false, null);

  /**
   * Get the {@code enabled} property.
   * Query when enabled.
   *
   * @see #enabled
   */
  public boolean getEnabled() { return getBoolean(enabled); }

  /**
   * Set the {@code enabled} property.
   * Query when enabled.
   *
   * @see #enabled
   */
  public void setEnabled(boolean v) { setBoolean(enabled, v, null); }

  /**
   * Slot for the {@code debugMode} property.
   * Amount of debug information to collect.
   *
   * @see #getDebugMode
   * @see #setDebugMode
   */
  public static final Property debugMode = newProperty(8, BDebugMode.nextRequest, null);

  /**
   * Get the {@code debugMode} property.
   * Amount of debug information to collect.
   *
   * @see #debugMode
   */
  public BDebugMode getDebugMode() { return (BDebugMode)get(debugMode); }

  /**
   * Set the {@code debugMode} property.
   * Amount of debug information to collect.
   *
   * @see #debugMode
   */
  public void setDebugMode(BDebugMode v) { set(debugMode, v, null); }

  /**
   * Slot for the {@code printTrendsToConsole} property.
   * Enable to log trend samples to the station output console for diagnostics
   *
   * @see #getPrintTrendsToConsole
   * @see #setPrintTrendsToConsole
   */
  public static final Property printTrendsToConsole = newProperty(8, false, null);

  /**
   * Get the {@code printTrendsToConsole} property.
   * Enable to log trend samples to the station output console for diagnostics
   *
   * @see #printTrendsToConsole
   */
  public boolean getPrintTrendsToConsole() { return getBoolean(printTrendsToConsole); }

  /**
   * Set the {@code printTrendsToConsole} property.
   * Enable to log trend samples to the station output console for diagnostics
   *
   * @see #printTrendsToConsole
   */
  public void setPrintTrendsToConsole(boolean v) { setBoolean(printTrendsToConsole, v, null); }

  /**
   * Slot for the {@code result} property.
   * Result of last debug command
   *
   * @see #getResult
   * @see #setResult
   */
  public static final Property result = newProperty(11, "", makeTextFacets());

  /**
   * Get the {@code result} property.
   * Result of last debug command
   *
   * @see #result
   */
  public String getResult() { return getString(result); }

  /**
   * Set the {@code result} property.
   * Result of last debug command
   *
   * @see #result
   */
  public void setResult(String v) { setString(result, v, null); }

  //endregion Properties

  //region Actions

  /**
   * Slot for the {@code enable} action.
   * Enable query
   *
   * @see #enable()
   */
  public static final Action enable = newAction(0, null);

  /**
   * Invoke the {@code enable} action.
   * Enable query
   *
   * @see #enable
   */
  public void enable() { invoke(enable, null, null); }

  /**
   * Slot for the {@code disable} action.
   * Disable query
   *
   * @see #disable()
   */
  public static final Action disable = newAction(0, null);

  /**
   * Invoke the {@code disable} action.
   * Disable query
   *
   * @see #disable
   */
  public void disable() { invoke(disable, null, null); }

  //endregion Actions

  //region Type

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BDebugBlock.class);

  //endregion Type

  //region Runtime


  public void doDisable()
  {
    setEnabled(false);
  }

  public void doEnable()
  {
    setEnabled(true);
  }

  @Override
  public AnalyticTrend getTrend(AnalyticContext cx)
  {
    AnalyticTrend res = getInput(0).getTrend(cx);
    // The upstream trend is fetched before the debug check, so the request reaches the input
    // whether or not debugging is on.
    if (getEnabled() && getDebugMode().debugTrendRequests())
    {
      StringBuilder buf = new StringBuilder();
      buf.append(Utils.lex("trendRequest")).append(": ");
      encode(cx, buf);
      buf.append('\n');
      setResult(buf.toString());

      if (getPrintTrendsToConsole())
      {
        System.out.println("##### Analytics Debug for algorithm " + this.getSlotPath());
        System.out.println("##### Node " + cx.getNodeTarget());
        // The console wrapper only prints samples as the caller consumes them. The header lines
        // above print immediately.
        res = new MyTrend(res, this.getName());
      }

      // In nextRequest mode, debugging turns itself off after one captured request, so later
      // requests leave result untouched.
      if (getDebugMode().isNextRequest()) { setEnabled(false); }
    }

    return res;
  }

  @Override
  public AnalyticValue getValue(AnalyticContext cx)
  {
    AnalyticValue res = getInputValue(0, cx);
    if (getEnabled() && getDebugMode().debugValueRequests())
    {
      StringBuilder buf = new StringBuilder();
      buf.append(Utils.lex("valueRequest")).append(": ");
      encode(cx, buf);
      buf.append("\n  [").append(Utils.lex("result")).append("] ");
      // The value is rendered with the request context, so the text follows that context's
      // formatting.
      buf.append(res.toString(cx)).append('\n');
      setResult(buf.toString());
      if (getDebugMode().isNextRequest()) { setEnabled(false); }
    }

    return res;
  }

  private void encode(AnalyticContext cx, StringBuilder buf)
  {
    buf.append(Clock.time().toString(showSeconds)).append('\n');
    // The context string is decoded as a query string, so each request parameter is listed on its
    // own indented line.
    Map<String, String> map = Strings.decodeQueryString(cx.toString());
    boolean first = true;
    for (Map.Entry<String, String> e : map.entrySet())
    {
      if (first) first = false;
      else buf.append("\n");
      buf.append("  ");
      buf.append(e.getKey());
      buf.append(" = ");
      buf.append(e.getValue());
    }
  }

  private static BFacets makeTextFacets()
  {
    BFacets ret = BFacets.make("multiLine", BBoolean.TRUE);
    ret = BFacets.make(ret, "fieldWidth", BInteger.make(100));
    return ret;
  }

  // This wrapper passes every sample through unchanged and prints one comma-separated line for
  // each: block name, time and value.
  private static class MyTrend extends AbstractTrendWrapper
  {
    String blockName;

    /**
     * This constructor leaves blockName null, so its printed lines would begin with "null".
     */
    public MyTrend(AnalyticTrend trend)
    {
      super(trend);
    }

    public MyTrend(AnalyticTrend trend, String name)
    {
      super(trend);
      blockName = name;
    }

    @Override
    protected AnalyticValue getNext()
    {
      if (!trend.hasNext())
      {
        return null;
      }
      AnalyticValue next = trend.next();
      System.out.println(blockName + "," + BAbsTime.make(next.getTimestamp()) + "," + next.getValue());
      return next;
    }
  }

  private static final BFacets showSeconds = BFacets.make("showSeconds", BBoolean.TRUE);

  //endregion Runtime
}
