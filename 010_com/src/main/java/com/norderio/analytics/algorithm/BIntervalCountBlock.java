/*
 * Reports how many steps of the context's interval lie between the context's start and end times.
 * getValue returns that count once as a single numeric. MyTrend computes the count once at
 * construction and then emits the same count at each interval step from the start time onward.
 * hasTrend simply reflects the makesTrends property, which defaults to false.
 */
package com.norderio.analytics.algorithm;

import com.norderio.analytics.data.NumericValue;
import com.norderio.analytics.trend.AbstractTrend;

import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.bajax.analytics.AnalyticContext;
import javax.bajax.analytics.algorithm.BOutputBlock;
import javax.bajax.analytics.data.AnalyticTrend;
import javax.bajax.analytics.data.AnalyticValue;
import javax.bajax.analytics.time.Interval;

@NiagaraType
@NiagaraProperty(
  name = "makesTrends",
  type = "boolean",
  defaultValue = "false",
  flags = 8
)
public class BIntervalCountBlock
  extends BOutputBlock
{
  @Override
  public AnalyticValue getValue(AnalyticContext cx)
  {
    Interval ivl = cx.getInterval(true);
    
    return AnalyticValue.makeNumeric()
      .setValue(ivl.count(cx.getStartTime(), cx.getEndTime()));
  }
  
  @Override
  public AnalyticTrend getTrend(AnalyticContext cx)
  {
    // The trend is built from the context alone; it reads none of the block's inputs.
    return new MyTrend(cx);
  }
  
  @Override
  public boolean hasTrend(AnalyticContext cx)
  {
    return getMakesTrends();
  }

  private static class MyTrend
    extends AbstractTrend
  {
    MyTrend(AnalyticContext cx)
    {
      super(cx);
      cache = new NumericValue();
      interval = cx.getInterval(true);
      ts = cx.getStartTime();
      count = interval.count(ts, cx.getEndTime());
    }
    
    /**
     * getNext itself never returns null. Every row carries the same count and status 0, and the
     * timestamp moves forward one interval per call.
     */
    @Override
    protected AnalyticValue getNext()
    {
      cache.setTimestamp(ts)
        .setValue(count)
        .setStatus(0);
      
      ts = interval.next(ts);
      // The same NumericValue is returned on every call and is overwritten by the next call.
      return cache;
    }

    private NumericValue cache = new NumericValue();
    private Interval interval;
    private int count = 0;
    private long ts;
  }

////////////////////////////////////////////////////////////////
// Properties
////////////////////////////////////////////////////////////////

  public boolean getMakesTrends() { return getBoolean(makesTrends); }
  public void setMakesTrends(boolean v) { setBoolean(makesTrends,v,null); }
  public static final Property makesTrends = newProperty(8, false, null);

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BIntervalCountBlock.class);

}
