package com.norderio.analytics.algorithm;

import com.norderio.analytics.AnalyticContextWrapper;
import com.norderio.analytics.util.Utils;

import java.util.LinkedList;
import java.util.List;

import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BRelTime;
import javax.baja.sys.Clock;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.bajax.analytics.AnalyticContext;
import javax.bajax.analytics.algorithm.BBlockPin;
import javax.bajax.analytics.algorithm.BOutputBlock;
import javax.bajax.analytics.algorithm.BlockTrend;
import javax.bajax.analytics.data.AnalyticTrend;
import javax.bajax.analytics.data.AnalyticValue;
import javax.bajax.analytics.data.BCombination;
import javax.bajax.analytics.data.Combiner;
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
            name = "rollup",
            type = "BCombination",
            defaultValue = "BCombination.first",
            flags = 8
        ),
        @NiagaraProperty(
            name = "useRequestRollup",
            type = "boolean",
            defaultValue = "false"
        ),
        @NiagaraProperty(
            name = "window",
            type = "BRelTime",
            defaultValue = "BRelTime.HOUR",
            flags = 8
        )
    }
)
/**
 *  BSlidingWindowBlock calculates a rollup of input values over a specified 
 *  rolling window.
 */
public class BSlidingWindowBlock
    extends BOutputBlock
{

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

  //region Property "rollup"

  /**
   * Slot for the {@code rollup} property.
   * @see #getRollup
   * @see #setRollup
   */
  public static final Property rollup = newProperty(8, BCombination.first, null);
  
  /**
   * Get the {@code rollup} property.
   * @see #rollup
   */
  public BCombination getRollup() { return (BCombination)get(rollup); }
  
  /**
   * Set the {@code rollup} property.
   * @see #rollup
   */
  public void setRollup(BCombination v) { set(rollup, v, null); }

  //endregion Property "rollup"

  //region Property "useRequestRollup"

  /**
   * Slot for the {@code useRequestRollup} property.
   * @see #getUseRequestRollup
   * @see #setUseRequestRollup
   */
  public static final Property useRequestRollup = newProperty(0, false, null);
  
  /**
   * Get the {@code useRequestRollup} property.
   * @see #useRequestRollup
   */
  public boolean getUseRequestRollup() { return getBoolean(useRequestRollup); }
  
  /**
   * Set the {@code useRequestRollup} property.
   * @see #useRequestRollup
   */
  public void setUseRequestRollup(boolean v) { setBoolean(useRequestRollup, v, null); }

  //endregion Property "useRequestRollup"

  //region Property "window"

  /**
   * Slot for the {@code window} property.
   * @see #getWindow
   * @see #setWindow
   */
  public static final Property window = newProperty(8, BRelTime.HOUR, null);
  
  /**
   * Get the {@code window} property.
   * @see #window
   */
  public BRelTime getWindow() { return (BRelTime)get(window); }
  
  /**
   * Set the {@code window} property.
   * @see #window
   */
  public void setWindow(BRelTime v) { set(window, v, null); }

  //endregion Property "window"

  //region Type

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BSlidingWindowBlock.class);

  //endregion Type

  /*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

//------------------------------------------------------------------------
// AlgorithmBlock
//------------------------------------------------------------------------

  @Override
  public AnalyticValue getValue(AnalyticContext cx)
  {
    Combiner roll = getRollup().makeCombiner();

    // Without a trend, the rollup is taken over the single current input value.
    if (!getInput(0).hasTrend(cx))
    {
      roll.update(getInput(0).getValue(cx));
      return roll.getValue();
    }

    // The window ends at the current clock time, not at the request's range. The wrapper keeps the
    // caller's context unchanged.
    cx = new AnalyticContextWrapper(cx);

    BAbsTime end = Clock.time();
    BAbsTime start = end.subtract(getWindow());
    cx.setTimeRange(BAnalyticTimeRange.make(start, end));
    AnalyticTrend t = getInput(0).getTrend(cx);

    try
    {
      long endTs = cx.getEndTime();
      while (t.hasNext())
      {
        AnalyticValue val = t.next();
        // Rows at or after the window end stop the scan, so a late row does not get into the
        // rollup.
        if (Utils.isEnded(val.getTimestamp(), endTs))
          break;

        roll.update(val);
      }

      return roll.getValue();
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
    return new MyTrend(this, cx);
  }

  @Override
  public boolean hasTrend(AnalyticContext cx)
  {
    return getInput(0).hasTrend(cx);
  }

//------------------------------------------------------------------------
// MyTrend
//------------------------------------------------------------------------

  private static class MyTrend
    extends BlockTrend
  {
    public MyTrend(BSlidingWindowBlock block, AnalyticContext cx)
    {
      super(block, cx);
      
      // When this is set, the rollup comes from the request, which takes precedence over the
      // block's own rollup setting.
      if (block.getUseRequestRollup())
        this.roll = cx.getRollup(true).makeCombiner();
      else
        this.roll = block.getRollup().makeCombiner();

      // One millisecond is taken off so that a row exactly one window older than the newest is
      // dropped. With a one hour window, a row at 10:00 leaves when the 11:00 row arrives, so the
      // window covers (start, end].
      this.windowMillis = block.getWindow().getMillis() - 1;
    }

    @Override
    protected AnalyticValue getNext()
    {
      if (!advance())
        return null;

      AnalyticValue val = getValue(0);
      // A copy is stored because the value returned by getValue(0) may be reused on the next
      // advance.
      rows.add(val.newCopy());

      long oldest = val.getTimestamp() - windowMillis;

      // drop rows that have fallen out of the window
      val = rows.get(0);
      // The loop always stops at the newest row, which was just added and is never older than
      // oldest, so rows never becomes empty here.
      while (val.getTimestamp() < oldest)
      {
        rows.remove(0);
        val = rows.get(0);
      }

      // The whole window is combined again for every row, so the cost grows with the number of
      // rows held in the window.
      roll.reset();
      rows.forEach(roll);

      // The combiner's value is stamped with the newest input time so each output row lines up
      // with the row that produced it.
      roll.getValue().setTimestamp(getValue(0).getTimestamp());
      return roll.getValue();
    }

    private List<AnalyticValue> rows = new LinkedList<>();
    private Combiner roll;
    private long windowMillis;
  }
}
