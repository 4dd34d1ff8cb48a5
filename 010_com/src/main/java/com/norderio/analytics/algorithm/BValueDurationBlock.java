package com.norderio.analytics.algorithm;

import com.norderio.analytics.AnalyticContextWrapper;
import com.norderio.analytics.data.Values;
import com.norderio.analytics.util.Utils;

import javax.baja.nre.annotations.Facet;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BDynamicEnum;
import javax.baja.sys.BEnum;
import javax.baja.sys.BEnumRange;
import javax.baja.sys.BFacets;
import javax.baja.sys.BRelTime;
import javax.baja.sys.Clock;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.bajax.analytics.AnalyticConstants;
import javax.bajax.analytics.AnalyticContext;
import javax.bajax.analytics.algorithm.BBlockPin;
import javax.bajax.analytics.algorithm.BOutputBlock;
import javax.bajax.analytics.algorithm.BlockTrend;
import javax.bajax.analytics.data.AnalyticNumeric;
import javax.bajax.analytics.data.AnalyticTrend;
import javax.bajax.analytics.data.AnalyticValue;
import javax.bajax.analytics.time.BAnalyticTimeRange;

@NiagaraType
@NiagaraProperties
({
  @NiagaraProperty(name="trendIn", type="BBlockPin", defaultValue="new BBlockPin()", flags=Flags.SUMMARY),
  @NiagaraProperty(name="mode", type="BEnum", defaultValue="BDynamicEnum.make((int)MILLIS_MINUTE)", flags=Flags.SUMMARY,
    facets=@Facet("BFacets.makeEnum(MODE)")),
  @NiagaraProperty(name="searchLimit", type="BRelTime", defaultValue="BRelTime.HOUR", flags=Flags.SUMMARY),
  @NiagaraProperty(name="makesTrends", type="boolean", defaultValue="false", flags=Flags.SUMMARY)
})
public class BValueDurationBlock extends BOutputBlock implements AnalyticConstants
{

  // ordinals are the number of milliseconds per unit
  public static final BEnumRange MODE
    = BEnumRange.make(
                      new int[]{1, 1000, 60000, 3600000 },
                      new String[] { Utils.lex("millis"), Utils.lex("seconds"), Utils.lex("minutes"), Utils.lex("hours") });

/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

////////////////////////////////////////////////////////////////
// Property "trendIn"
////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the {@code trendIn} property.
   * @see #getTrendIn
   * @see #setTrendIn
   */
  public static final Property trendIn = newProperty(Flags.SUMMARY, new BBlockPin(), null);
  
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

////////////////////////////////////////////////////////////////
// Property "mode"
////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the {@code mode} property.
   * @see #getMode
   * @see #setMode
   */
  public static final Property mode = newProperty(Flags.SUMMARY, BDynamicEnum.make(60000), BFacets.makeEnum(MODE));
  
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

////////////////////////////////////////////////////////////////
// Property "searchLimit"
////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the {@code searchLimit} property.
   * @see #getSearchLimit
   * @see #setSearchLimit
   */
  public static final Property searchLimit = newProperty(Flags.SUMMARY, BRelTime.HOUR, null);
  
  /**
   * Get the {@code searchLimit} property.
   * @see #searchLimit
   */
  public BRelTime getSearchLimit() { return (BRelTime)get(searchLimit); }
  
  /**
   * Set the {@code searchLimit} property.
   * @see #searchLimit
   */
  public void setSearchLimit(BRelTime v) { set(searchLimit, v, null); }

////////////////////////////////////////////////////////////////
// Property "makesTrends"
////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the {@code makesTrends} property.
   * @see #getMakesTrends
   * @see #setMakesTrends
   */
  public static final Property makesTrends = newProperty(Flags.SUMMARY, false, null);
  
  /**
   * Get the {@code makesTrends} property.
   * @see #makesTrends
   */
  public boolean getMakesTrends() { return getBoolean(makesTrends); }
  
  /**
   * Set the {@code makesTrends} property.
   * @see #makesTrends
   */
  public void setMakesTrends(boolean v) { setBoolean(makesTrends, v, null); }

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////
  
  @Override
  public Type getType() { return TYPE; }
  /** The {@code Type} for this class. */
  public static final Type TYPE = Sys.loadType(BValueDurationBlock.class);

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

  public AnalyticValue getValue(AnalyticContext cx)
  {
    double res;

    // The current value is read with the caller's context, while the trend below uses a context
    // limited to the search window, so matching is against the present value.
    AnalyticValue current = getInput(0).getValue(cx);
    // The search looks back only searchLimit from the wall clock; a value unchanged for longer
    // reports roughly searchLimit at most.
    AnalyticTrend trend = getInput(0).getTrend(prepareContext(cx));
    try
    {
      // this cx has been shortened to just include the search range.
      cx = trend.getContext();
      long end = cx.getEndTime();
      // If no row differs from the current value, lastTs stays at the window start and the result
      // is the whole window.
      long lastTs = cx.getStartTime();
      boolean wasEqual = false;
      while (trend.hasNext())
      {
        AnalyticValue row = trend.next();
  
        // we're past the time range
        if ((end > 0) && (row.getTimestamp() > end))
          break;
  
        // Equality covers both status and value, so a status change alone counts as a switch.
        boolean areEqual = row.statusValueEquals(current);
  
        // this would imply we've just switched, so
        // update lastTs.
        if (areEqual)
        {
          // lastTs moves only on the first equal row after a run of unequal rows, marking the
          // start of the current run.
          if (!wasEqual)
            lastTs = row.getTimestamp();
        }
        else
          lastTs = row.getTimestamp();
        
        wasEqual = areEqual;
        
          
        // we've hit the end of the trend.
        if (row.getTimestamp() == end)
          break;
      }
      // Duration is in milliseconds and is divided by the mode ordinal, which is milliseconds per
      // unit; for example 90000 ms in minutes mode (60000) gives 1.5.
      res = (end - lastTs);
      res = res / getMode().getOrdinal();
      // A numeric current value is overwritten in place and keeps its own timestamp and status.
      if (current instanceof AnalyticNumeric)
      {
        AnalyticNumeric ret = (AnalyticNumeric)current;
        ret.setValue(res);
        return ret;
      }
      return Values.makeNumeric(res).setTimestamp(current.getTimestamp()).setStatus(current.getStatus());
    }
    finally
    {
      // The trend is closed on every path, including an exception thrown while iterating.
      if (trend != null)
        trend.close();
    }
  }



  public AnalyticTrend getTrend(AnalyticContext cx)
  {
    return new MyTrend(this, cx);
  }

  public boolean hasTrend(AnalyticContext cx)
  {
    // Trends are produced only when makesTrends is set, and even then the superclass must also
    // allow it.
    if (!getMakesTrends())
      return false;
    return super.hasTrend(cx);
  }

  private AnalyticContext prepareContext(AnalyticContext cx)
  {
    AnalyticContextWrapper w = new AnalyticContextWrapper(cx);
    BAbsTime now = Clock.time();
    // The window ends at the current clock time rather than at the end of the caller's time range.
    BAbsTime start = now.subtract(getSearchLimit());
    w.setTimeRange(BAnalyticTimeRange.make(start, now));
    return w;
  }

  private static class MyTrend extends BlockTrend
  {
    public MyTrend(BValueDurationBlock block, AnalyticContext cx)
    {
      super(block, cx);
      // The ordinal is read once when the trend is built, so a mode change applies only to trends
      // created afterwards.
      mode = block.getMode().getOrdinal();
    }

    protected AnalyticValue getNext()
    {
      if (!advance())
        return null;

      // The first row starts a run and reports a duration of 0.
      if (current == null)
      {
        // A copy is kept because the trend may reuse the row object it hands out, which would
        // otherwise change the stored run start.
        current = getValue(0).newCopy();
        cache = Values.makeNumeric(0.0);
        cache.setStatus(current.getStatus());
        cache.setTimestamp(current.getTimestamp());
        return cache;
      }

      // A change in value or status starts a new run, and its duration is reset to 0 at that row's
      // timestamp.
      if (!current.statusValueEquals(getValue(0)))
      {
        current = getValue(0).newCopy();
        cache.setValue(0.0);
        cache.setStatus(current.getStatus());
        cache.setTimestamp(current.getTimestamp());
        return cache;
      }

      long ts = getValue(0).getTimestamp();
      cache.setTimestamp(ts);
      // Duration is the time since the start of the run; for example rows at 0 and 120000 ms in
      // minutes mode give 2.0.
      double res = (ts - current.getTimestamp());
      res = res / mode;
      cache.setValue(res);
      // The same cache object is returned on every row, so callers must copy a row if they need to
      // keep it.
      return cache;
    }

    AnalyticNumeric cache = null;
    AnalyticValue current = null;
    double mode;
  }

}
