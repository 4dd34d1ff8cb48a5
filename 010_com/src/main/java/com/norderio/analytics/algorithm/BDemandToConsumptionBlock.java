/*
 * Converts a demand input into consumption by multiplying a demand value by the hours elapsed
 * since the previous sample. For a single value, getValue reads the current input value. It then
 * pulls the last hour of trend through a wrapped context to find the preceding sample. For a
 * trend, MyTrend walks the input rows in order. For each pair of rows, it emits the later row's
 * demand times the gap, stamped with the earlier row's timestamp and status. Both paths read input
 * 0, the block's only pin.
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

@NiagaraType
@NiagaraProperty(
  name = "trendIn",
  type = "BBlockPin",
  defaultValue = "new BBlockPin()",
  flags = 8
)
public class BDemandToConsumptionBlock
  extends BOutputBlock
  implements AnalyticConstants
{
  public AnalyticValue getValue(AnalyticContext cx)
  {
    AnalyticValue current = getInput(0).getValue(cx);
    // The one-hour range ending at the clock's current time is set on a wrapper of the incoming
    // context. Only the trend query below uses it; the current value was already read with the
    // original context.
    cx = new AnalyticContextWrapper(cx);
    BAbsTime now = Clock.time();
    BAbsTime start = now.subtract(BRelTime.HOUR);
    cx.setTimeRange(BAnalyticTimeRange.make(start, now));
    AnalyticTrend trend = getInput(0).getTrend(cx);
    try
    {
      // A row stamped after the range end stops the scan. Of the earlier rows, the first row is
      // always taken, and after that only valid rows replace it. So the result is the last valid
      // row, or the first row if no later row is valid.
      long end = cx.getEndTime();
      AnalyticValue last = null;
      
      for(AnalyticValue row = null; trend.hasNext();)
      {
        row = (AnalyticValue)trend.next();
        if(row.getTimestamp() > end)
          break;
        
        if(last == null)
          last = row.newCopy();
        else if(row.isValid())
          last = row.newCopy();
      }
      
      // No rows in the hour: the current value comes back with status 64 instead of a consumption.
      if(last == null)
        return current.setStatus(64);

      // A zero or negative gap gives status 64 rather than a product. Otherwise, for example, a
      // demand of 10 with a gap of 1,800,000 ms (0.5 h) gives a consumption of 5.
      long time = current.getTimestamp() - last.getTimestamp();
      if(time <= 0L)
        return current.setStatus(64);
      
      // demand multiplied by the elapsed time in hours
      double val = current.toNumeric() * (time / 3600000d);
      
      // A numeric input is updated in place and returned, keeping its own timestamp and status.
      // Any other value type becomes a new numeric with the same timestamp and status.
      if(current instanceof AnalyticNumeric)
      {
        AnalyticNumeric ret = (AnalyticNumeric)current;
        ret.setValue(val);
        return ret;
      }
      
      return Values.makeNumeric(val)
        .setTimestamp(current.getTimestamp())
        .setStatus(current.getStatus());
    }
    finally
    {
      // The trend is closed on every exit, including the early status-64 returns.
      if(trend != null)
        trend.close();
    }
  }

  public AnalyticTrend getTrend(AnalyticContext cx)
  {
    return new MyTrend(this, cx);
  }
  
  /**
   * Keeps the previous input row in last and reuses one numeric, cache, for every output row. A
   * caller must therefore read each returned row before asking for the next.
   */
  private static class MyTrend
    extends BlockTrend
  {
    public MyTrend(BDemandToConsumptionBlock block, AnalyticContext cx)
    {
      super(block, cx);
    }

    @Override
    protected AnalyticValue getNext()
    {
      // The first row only seeds last and produces no output; each later row with a positive gap
      // produces one output. Example: a row at 0 h with demand 4, then a row at 0.5 h with demand
      // 6, gives 6 × 0.5 = 3, stamped at 0 h.
      while(advance())
      {
        AnalyticValue row = getValue(0);
        if(last == null)
        {
          last = row.newCopy();
          cache = AnalyticValue.makeNumeric();
          continue;
        }
        
        // A row whose timestamp does not move past last is skipped, and last is left unchanged for
        // it.
        long time = row.getTimestamp() - last.getTimestamp();
        
        if(time > 0)
        {
          // demand multiplied by the elapsed time in hours
          double val = row.toNumeric() * (time / 3600000d);
          cache.setValue(val)
            .setTimestamp(last.getTimestamp())
            .setStatus(last.getStatus());
          // last takes the new row's timestamp and status but keeps its first value copy. Only its
          // timestamp and status are read afterwards.
          last.copyTimestamp(row).copyStatus(row);
          return cache;
        }
      }
      
      // Null ends the trend once the input has no more rows.
      return null;
    }
    
    AnalyticNumeric cache = null;
    AnalyticValue last = null;
  }

////////////////////////////////////////////////////////////////
// Properties
////////////////////////////////////////////////////////////////

  public BBlockPin getTrendIn() { return (BBlockPin)get(trendIn); }
  public void setTrendIn(BBlockPin v) { set(trendIn,v,null); }
  public static final Property trendIn = newProperty(8, new BBlockPin(), null);

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BDemandToConsumptionBlock.class);
}
