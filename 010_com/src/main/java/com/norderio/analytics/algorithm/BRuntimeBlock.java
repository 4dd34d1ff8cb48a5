package com.norderio.analytics.algorithm;

import com.norderio.analytics.AnalyticContextWrapper;
import com.norderio.analytics.util.Utils;

import javax.baja.nre.annotations.Facet;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BDynamicEnum;
import javax.baja.sys.BEnum;
import javax.baja.sys.BEnumRange;
import javax.baja.sys.BFacets;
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
import javax.bajax.analytics.time.BAnalyticTimeRange;

@NiagaraType
@NiagaraProperties(
    {
        @NiagaraProperty(
            name = "trendIn",
            type = "BBlockPin",
            defaultValue = "new BBlockPin()",
            flags = 8
        ),
        @NiagaraProperty(
            name = "mode",
            type = "BEnum",
            defaultValue = "BDynamicEnum.make((int)MILLIS_MINUTE)",
            facets = @Facet("BFacets.makeEnum(MODE)"),
            flags = 8
        ),
        @NiagaraProperty(
            name = "timeRange",
            type = "BAnalyticTimeRange",
            defaultValue = "BAnalyticTimeRange.make(\"current30days\")",
            flags = 8
        ),
        @NiagaraProperty(
            name = "useRequestTimeRange",
            type = "boolean",
            defaultValue = "true",
            flags = 8
        )
    }
)
/**
 *  BRuntimeBlock calculates the amount of time a boolean input has been
 *  "True".
 */
public class BRuntimeBlock
    extends BOutputBlock
{
    // ordinals are the number of milliseconds per unit
    public static final BEnumRange MODE = BEnumRange.make(
        new int[] { 1, 1000, 60000, 3600000 },
        new String[] { Utils.lex("millis"), Utils.lex("seconds"), Utils.lex("minutes"), Utils.lex("hours") });

    /*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

  //region Property "trendIn"

  /**
   * Slot for the {@code trendIn} property.
   * @see #getTrendIn
   * @see #setTrendIn
   */
  public static final Property trendIn = newProperty(8, new BBlockPin(), null);
  
  /**
   * Get the {@code trendIn} property.
   * @see #trendIn
   */
  public BBlockPin getTrendIn() { return (BBlockPin)get(trendIn); }
  
  /**
   * Set the {@code trendIn} property.
   * @see #trendIn
   */
  public void setTrendIn(BBlockPin v) { set(trendIn, v, null); }

  //endregion Property "trendIn"

  //region Property "mode"

  /**
   * Slot for the {@code mode} property.
   * @see #getMode
   * @see #setMode
   */
  public static final Property mode = newProperty(8, BDynamicEnum.make(60000), BFacets.makeEnum(MODE));
  
  /**
   * Get the {@code mode} property.
   * @see #mode
   */
  public BEnum getMode() { return (BEnum)get(mode); }
  
  /**
   * Set the {@code mode} property.
   * @see #mode
   */
  public void setMode(BEnum v) { set(mode, v, null); }

  //endregion Property "mode"

  //region Property "timeRange"

  /**
   * Slot for the {@code timeRange} property.
   * @see #getTimeRange
   * @see #setTimeRange
   */
  public static final Property timeRange = newProperty(8, BAnalyticTimeRange.make("current30days"), null);
  
  /**
   * Get the {@code timeRange} property.
   * @see #timeRange
   */
  public BAnalyticTimeRange getTimeRange() { return (BAnalyticTimeRange)get(timeRange); }
  
  /**
   * Set the {@code timeRange} property.
   * @see #timeRange
   */
  public void setTimeRange(BAnalyticTimeRange v) { set(timeRange, v, null); }

  //endregion Property "timeRange"

  //region Property "useRequestTimeRange"

  /**
   * Slot for the {@code useRequestTimeRange} property.
   * @see #getUseRequestTimeRange
   * @see #setUseRequestTimeRange
   */
  public static final Property useRequestTimeRange = newProperty(8, true, null);
  
  /**
   * Get the {@code useRequestTimeRange} property.
   * @see #useRequestTimeRange
   */
  public boolean getUseRequestTimeRange() { return getBoolean(useRequestTimeRange); }
  
  /**
   * Set the {@code useRequestTimeRange} property.
   * @see #useRequestTimeRange
   */
  public void setUseRequestTimeRange(boolean v) { setBoolean(useRequestTimeRange, v, null); }

  //endregion Property "useRequestTimeRange"

  //region Type

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BRuntimeBlock.class);

  //endregion Type

  /*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

//------------------------------------------------------------------------
// AlgorithmBlock
//------------------------------------------------------------------------

  @Override
  public AnalyticValue getValue(AnalyticContext cx)
  {
    // The time range is settled before the input is read, so the scalar value and the trend both
    // cover the same period.
    cx = prepareContext(cx);
    AnalyticNumeric ret = AnalyticValue.makeNumeric();

    // With no input trend there is nothing to integrate, so the result is zero rather than an
    // error.
    if (!getInput(0).hasTrend(cx))
      return ret.setValue(0.0);
    
    AnalyticTrend t = getInput(0).getTrend(cx);
    try
    {
      // The trend is closed in the finally block even if the runtime calculation throws.
      double millis = Utils.runtimeMillis(t);
      // Dividing by the mode ordinal converts milliseconds to the chosen unit, since each ordinal
      // is the number of milliseconds per unit; for example 5,400,000 ms in minutes mode (60000)
      // gives 90.0.
      return ret.setValue(millis / getMode().getOrdinal());
    }
    finally
    {
      if (t != null)
        t.close();
    }
  }

  @Override
  public AnalyticTrend getTrend(AnalyticContext cx)
  {
    cx = prepareContext(cx);
    return new MyTrend(this, cx);
  }

  @Override
  public boolean hasTrend(AnalyticContext cx)
  {
    // This always reports a trend, even when the input has none; the trend then simply produces no
    // rows.
    return true;
  }

  private AnalyticContext prepareContext(AnalyticContext cx)
  {
    // The block's own time range applies when request ranges are turned off or when the request
    // has no range. The wrapper is used so the caller's context is left unchanged.
    if (!getUseRequestTimeRange() || cx.getTimeRange(false) == null)
    {
      cx = new AnalyticContextWrapper(cx);
      cx.setTimeRange(getTimeRange());
    }
    
    return cx;
  }

//------------------------------------------------------------------------
// MyTrend
//------------------------------------------------------------------------

  private static class MyTrend
    extends BlockTrend
  {
    public MyTrend(AlgorithmBlock block, AnalyticContext cx)
    {
      super(block, cx);
      // The mode is read once here, so a mode change made while a trend is being read does not
      // affect it.
      this.mode = ((BRuntimeBlock)block).getMode();
    }

    @Override
    protected AnalyticValue getNext()
    {
      // The first row only sets the starting timestamp and produces no output. A trend with a
      // single row therefore returns nothing.
      while (advance())
      {
        AnalyticValue val = getValue(0);
        long curTs = val.getTimestamp();

        // at the start, cache the first value and continue.
        if (lastTs < 0)
        {
          lastTs = curTs;
          lastVal = val.toBoolean();
          lastSts = val.getStatus();
          continue;
        }

        // accumulate if last input was true, otherwise reset.
        if (lastVal)
          runtime += curTs - lastTs;
        else
          runtime = 0;

        // The row reports runtime up to this timestamp but takes the status of the previous
        // sample, because that sample decided whether the interval was added.
        cache.setValue((double)runtime / mode.getOrdinal())
          .setStatus(lastSts)
          .setTimestamp(curTs);
        
        // cache last values
        lastTs = curTs;
        // An invalid sample counts as false, so the interval after it adds no runtime and the next
        // row resets the count to zero.
        lastVal = val.toBoolean() && val.isValid();
        lastSts = val.getStatus();

        return cache;
      }

      return null;
    }

    private AnalyticNumeric cache = AnalyticValue.makeNumeric();
    private long lastTs = -1;
    private int lastSts = 0;
    private boolean lastVal = false;
    private long runtime = 0;
    private BEnum mode;
  }
}
