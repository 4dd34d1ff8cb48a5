/*
 * Converts a consumption series into an hourly rate: a value is divided by the milliseconds since
 * an earlier sample and scaled by 3,600,000. getValue handles the single current value and reads
 * the past hour of the same input's trend to find its reference sample. getTrend wraps the input
 * trend in MyTrend, which emits one rate for each pair of consecutive rows with a positive time
 * gap.
 */
package com.norderio.analytics.algorithm;

import com.norderio.analytics.AnalyticContextWrapper;
import com.norderio.analytics.data.Values;

import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BRelTime;
import javax.baja.sys.Clock;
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

/**
 * This block will convert values in the input trend into a demand rate by
 * differentiating the cumulated trend.
 */
@NiagaraType
@NiagaraProperty(
  name = "trendIn",
  type = "BBlockPin",
  defaultValue = "new BBlockPin()",
  flags = 8
)
public class BConsumptionToDemandBlock extends BOutputBlock implements AnalyticConstants
{

  // +++++++++++++++++++++ trendIn ++++++++++++++++++++++++

  /**
   * Slot for the <code>trendIn</code> property.
   * @see #getTrendIn
   * @see #setTrendIn
   */
  public static final Property trendIn = newProperty(8, new BBlockPin(), null);

  /**
   * Get the <code>trendIn</code> property.
   * @see #trendIn
   */
  public BBlockPin getTrendIn() { return (BBlockPin)get(trendIn); }

  /**
   * Set the <code>trendIn</code> property.
   * @see #trendIn
   */
  public void setTrendIn(BBlockPin v) { set(trendIn, v, null); }

  ////////////////////////////////////////////////////////////////
  // Type

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BConsumptionToDemandBlock.class);

  @Override
  public AnalyticValue getValue(AnalyticContext cx)
  {
    // Read with the caller's context, before cx is replaced by the wrapper below.
    AnalyticValue current = getInput(0).getValue(cx);

    // The one-hour range is set on the wrapper, not on the context object the caller passed.
    cx = new AnalyticContextWrapper(cx);
    BAbsTime now = Clock.time();
    BAbsTime start = now.subtract(BRelTime.HOUR);
    cx.setTimeRange(BAnalyticTimeRange.make(start, now));
    AnalyticTrend trend = getInput(0).getTrend(cx);
    try
    {
      long end = cx.getEndTime();
      AnalyticValue last = null;
      AnalyticValue row = null;
      double currentValue = current.toNumeric();
      while(trend.hasNext())
      {
        row = trend.next();
        if (row.getTimestamp() > end) break;

        // The first row is kept whatever its validity, so a reference always exists. Later rows
        // replace it only when valid, which leaves the last valid row in range, or the first row
        // if no row is valid.
        if (last == null)
          last = row.newCopy();
        else if (row.isValid())
          last = row.newCopy();
      }

      // 64 is the null status bit
      if (last == null)
        return current.setStatus(64);

      long time = current.getTimestamp()-last.getTimestamp();
      // A reference no older than the current sample would give an infinite or negative rate, so
      // null status is returned instead.
      if (time <= 0) return current.setStatus(64);
      // For a totalized trend, when history totalization is off in the context, the reference
      // value is subtracted so the rate comes from the increase. For example, current 12 and
      // reference 10 from half an hour earlier give 2 × (3,600,000 / 1,800,000) = 4 per hour.
      if (trend.isTotalize() && !cx.getHisTotEnabled())
      {
        currentValue = currentValue - last.toNumeric();
      }

      double val = currentValue*(3600d*1000d/time);

      // A numeric current value is changed in place, so it keeps its own timestamp and status.
      if (current instanceof AnalyticNumeric)
      {
        AnalyticNumeric ret = (AnalyticNumeric)current;
        ret.setValue(val);
        return ret;
      }

      return Values.makeNumeric(val).setTimestamp(current.getTimestamp()).setStatus(current.getStatus());
    }
    finally
    {
      if (trend != null) trend.close();
    }
  }
  public AnalyticTrend getTrend(AnalyticContext cx)
  {
    return new MyTrend(this, cx);
  }

  /*
   * Inner Class
   */
  private static class MyTrend extends BlockTrend
  {

    public MyTrend(BConsumptionToDemandBlock block, AnalyticContext cx)
    {
      super(block, cx);
    }
    /**
     * Reused output object: every getNext returns this same instance, so a caller must copy it
     * before asking for the next row.
     */
    AnalyticNumeric cache = null;
    /**
     * The previous row. Its timestamp and status move forward to each emitted row, and its value
     * is not read after the first row.
     */
    AnalyticValue last = null;

    @Override
    protected AnalyticValue getNext()
    {
      while(advance())
      {
        AnalyticValue row = getValue(0);
        if (last == null)
        {
          last = row.newCopy();
          cache = AnalyticValue.makeNumeric();
        }
        else
        {
          long time = row.getTimestamp()-last.getTimestamp();
          if (time > 0)
          {
            // The current row's own value is scaled, not a difference. For example, 5 arriving 15
            // minutes after the previous row gives 5 × 4 = 20, stamped with the previous row's
            // time.
            double val = row.toNumeric()*(3600d*1000d/time);
            cache.setValue(val)
              .setTimestamp(last.getTimestamp())
              .setStatus(last.getStatus());

            last.copyTimestamp(row).copyStatus(row);

            return cache;
          }
        }
      }

      // Returned once the input has no more rows; an input with only one row yields no output.
      return null;
    }
  }
}
