package com.norderio.analytics.algorithm;

import com.norderio.analytics.AnalyticContextWrapper;
import com.norderio.analytics.time.TimeBinding;
import com.norderio.analytics.trend.SimpleTrend;
import com.norderio.analytics.util.Utils;

import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.bajax.analytics.AnalyticContext;
import javax.bajax.analytics.algorithm.BBlockPin;
import javax.bajax.analytics.algorithm.BOutputBlock;
import javax.bajax.analytics.data.AnalyticTrend;
import javax.bajax.analytics.data.AnalyticValue;
import javax.bajax.analytics.data.BCombination;
import javax.bajax.analytics.data.Combiner;
import javax.bajax.analytics.time.BAnalyticTimeRange;

/**
 * BDayBuilderBlock is used to roll data over a long period
 * back to a day's worth of information.  Values are rolled
 * up by their time of day offset onto today's date.
 */
@NiagaraType
@NiagaraProperties({
  @NiagaraProperty(name = "trendIn", type = "BBlockPin", defaultValue = "new BBlockPin()", flags = 8),
  @NiagaraProperty(name = "rollup", type = "BCombination", defaultValue = "BCombination.first", flags = 8),
  @NiagaraProperty(name = "timeRange", type = "BAnalyticTimeRange", defaultValue = "BAnalyticTimeRange.make(\"previous60days\")", flags = 8),
  @NiagaraProperty(name = "useRequestRollup", type = "boolean", defaultValue = "true", flags = 8),
  @NiagaraProperty(name = "useRequestTimeRange", type = "boolean", defaultValue = "true", flags = 8)
})
public class BDayBuilderBlock extends BOutputBlock {

  //region Properties

  /**
   * Slot for the {@code trendIn} property.
   * Trend input (usually will historyIn)
   *
   * @see #getTrendIn
   * @see #setTrendIn
   */
  public static final Property trendIn = newProperty(8, new BBlockPin(), null);

  /**
   * Get the {@code trendIn} property.
   * Trend input (usually will historyIn)
   *
   * @see #trendIn
   */
  public BBlockPin getTrendIn() { return (BBlockPin)get(trendIn); }

  /**
   * Set the {@code trendIn} property.
   * Trend input (usually will historyIn)
   *
   * @see #trendIn
   */
  public void setTrendIn(BBlockPin v) { set(trendIn, v, null); }

  /**
   * Slot for the {@code rollup} property.
   * Rollup method if no request rollup specified
   *
   * @see #getRollup
   * @see #setRollup
   */
  public static final Property rollup = newProperty(8, BCombination.first, null);

  /**
   * Get the {@code rollup} property.
   * Rollup method if no request rollup specified
   *
   * @see #rollup
   */
  public BCombination getRollup() { return (BCombination)get(rollup); }

  /**
   * Set the {@code rollup} property.
   * Rollup method if no request rollup specified
   *
   * @see #rollup
   */
  public void setRollup(BCombination v) { set(rollup, v, null); }

  /**
   * Slot for the {@code timeRange} property.
   * Default time range if no request timeRange specified
   *
   * @see #getTimeRange
   * @see #setTimeRange
   */
  public static final Property timeRange = newProperty(8, BAnalyticTimeRange.make("previous60days"), null);

  /**
   * Get the {@code timeRange} property.
   * Default time range if no request timeRange specified
   *
   * @see #timeRange
   */
  public BAnalyticTimeRange getTimeRange() { return (BAnalyticTimeRange)get(timeRange); }

  /**
   * Set the {@code timeRange} property.
   * Default time range if no request timeRange specified
   *
   * @see #timeRange
   */
  public void setTimeRange(BAnalyticTimeRange v) { set(timeRange, v, null); }

  /**
   * Slot for the {@code useRequestRollup} property.
   * Use rollup on request if specified
   *
   * @see #getUseRequestRollup
   * @see #setUseRequestRollup
   */
  public static final Property useRequestRollup = newProperty(8, true, null);

  /**
   * Get the {@code useRequestRollup} property.
   * Use rollup on request if specified
   *
   * @see #useRequestRollup
   */
  public boolean getUseRequestRollup() { return getBoolean(useRequestRollup); }

  /**
   * Set the {@code useRequestRollup} property.
   * Use rollup on request if specified
   *
   * @see #useRequestRollup
   */
  public void setUseRequestRollup(boolean v) { setBoolean(useRequestRollup, v, null); }

  /**
   * Slot for the {@code useRequestTimeRange} property.
   * Use time range on request is specified
   *
   * @see #getUseRequestTimeRange
   * @see #setUseRequestTimeRange
   */
  public static final Property useRequestTimeRange = newProperty(8, true, null);

  /**
   * Get the {@code useRequestTimeRange} property.
   * Use time range on request is specified
   *
   * @see #useRequestTimeRange
   */
  public boolean getUseRequestTimeRange() { return getBoolean(useRequestTimeRange); }

  /**
   * Set the {@code useRequestTimeRange} property.
   * Use time range on request is specified
   *
   * @see #useRequestTimeRange
   */
  public void setUseRequestTimeRange(boolean v) { setBoolean(useRequestTimeRange, v, null); }

  //endregion Properties

  //region Type

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BDayBuilderBlock.class);

  //endregion Type

  @Override
  public AnalyticTrend getTrend(AnalyticContext cx)
  {
    // The request time range is swapped for the configured one before the input is asked, so the
    // input trend already covers the period being folded into a single day.
    AnalyticTrend trend = getInput(0).getTrend(prepareContext(cx));
    try
    {
      // The context is taken back from the returned trend, so the end time and rollup below match
      // what the input actually served.
      cx = trend.getContext();
      TreeMap<Long,Combiner> map = new TreeMap<>();
      // Every sample lands on today's date at its own time of day. For example, 08:15 on each of
      // the last 60 days all fold into one bucket at 08:15 today.
      long today = TimeBinding.alignDay(TimeBinding.now());
      long end   = cx.getEndTime();
      while(trend.hasNext())
      {
        AnalyticValue val = trend.next();
        // Reading stops at the first sample that Utils.isEnded reports as past the context end
        // time, so anything after it is never folded in.
        if (Utils.isEnded(val.getTimestamp(), end)) break;
        // The key is an absolute millisecond timestamp, so the TreeMap iterates buckets in
        // time-of-day order and the output trend is ascending.
        Long key = today + TimeBinding.getTimeOfDay(val.getTimestamp());
        Combiner rollup = map.get(key);
        if (rollup == null)
        {
          // A new combiner is made for each time-of-day bucket. It comes from the request rollup
          // or from the rollup property, depending on useRequestRollup.
          if (getUseRequestRollup())
            rollup = cx.getRollup(true).makeCombiner();
          else
            rollup = getRollup().makeCombiner();
          map.put(key, rollup);
        }
        // Every sample that falls on the same time of day updates the same combiner, for example
        // the first one seen or a sum across days.
        rollup.update(val);
      }

      // The output is labelled as covering today, because every key is a time on today's date
      // rather than in the source range.
      AnalyticContextWrapper w = new AnalyticContextWrapper(cx);
      w.setTimeRange(BAnalyticTimeRange.today);
      SimpleTrend ret = new SimpleTrend(w);

      for(Iterator<Map.Entry<Long,Combiner>> it = map.entrySet().iterator(); it.hasNext(); )
      {
        Map.Entry<Long,Combiner> me = it.next();
        Long     key     = me.getKey();
        Combiner rollup  = me.getValue();
        AnalyticValue res = rollup.getValue();
        // The combined value is stamped with the bucket time, overwriting whatever timestamp the
        // combiner produced.
        res.setTimestamp(key);
        ret.add(res);
      }

      return ret;
    }
    finally { if (trend != null) trend.close(); }
  }

  // The single value is a rollup over the folded day, not over the raw source range.
  @Override
  public AnalyticValue getValue(AnalyticContext cx) {
    return Utils.rollup(getTrend(cx));
  }

  // The configured time range is used when the request carries none or when useRequestTimeRange is
  // off. Otherwise the request's range passes through unchanged.
  private AnalyticContext prepareContext(AnalyticContext cx)
  {
    if ((cx.getTimeRange(false) == null) || !getUseRequestTimeRange())
    {
      // The context is wrapped, so setting the range does not change the caller's context object.
      cx = new AnalyticContextWrapper(cx);
      cx.setTimeRange(getTimeRange());
    }
    return cx;
  }

}
