/*
 * Date axis of BAbsTime values whose range snaps to whole days: the minimum moves to 01:00 on its
 * day and the maximum to 23:00 on its day. Values are placed by their fraction of the millisecond
 * span between these snapped limits. Ticks fall at noon of each day from the raw minimum to the
 * raw maximum, and labels show only the date.
 */
package com.norderio.analytics.ui.chart;

import javax.baja.chart.BContinuousAxis;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.util.Array;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BRelTime;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.UnboundException;

/**
 * BDaysAxis is a continuous axis of BAbsTime values with one tick per day.
 */

@NiagaraType
public class BDaysAxis extends BContinuousAxis
{
  
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BDaysAxis.class);
  
  /**
   * Default constructor.
   */
  public BDaysAxis() {}
  
  /**
   * Not supported: always throws UnboundException.
   */
  public int hashCode() { throw new UnboundException(); }

  /**
   * Constructor.
   */
  public BDaysAxis(Object min, Object max)
  {
    setAxisMin(min);
    setAxisMax(max);
  }

  public String getTitle() { return "Date"; }
  public boolean getShowSwatches() { return false; }
  public double toPercentOfRange(Object value)
   {
        BAbsTime time = (BAbsTime) value;
    // Example: limits from 01:00 on day 1 to 23:00 on day 2 span 46 hours. Noon on day 1 is 11
    // hours in, about 0.24.
    return (double)axisMin.delta(time).getMillis() / (double)axisMin.delta(axisMax).getMillis();
  }
  public Object fromPercentOfRange(double percent)
  {
    // Inverse of toPercentOfRange; the offset is truncated to whole milliseconds.
    return (BAbsTime.make( axisMin.getMillis() + (long)(axisMin.delta(axisMax).getMillis()*percent) ));
  }

  public Object getZero() { return BAbsTime.DEFAULT; }
  public Type getValueType() { return BAbsTime.TYPE; }

  public Object getAxisMin() 
  {
    return axisMin;
  }
  public void setAxisMin(Object newMin) 
  { 
      min = (BAbsTime) newMin;
      // The raw value stays in min for the tick loop, while axisMin holds the 01:00 limit used for
      // scaling.
      axisMin = min.timeOfDay(1, 0, 0, 0);
  }

  public Object getAxisMax() 
  { 
    return axisMax; 
  }
  public void setAxisMax(Object newMax) 
  { 
        max = (BAbsTime) newMax;
        // Midnight plus one day minus one hour puts the limit at 23:00 on the maximum's day.
        axisMax = max.timeOfDay(0, 0, 0, 0).add(BRelTime.DAY).subtract( BRelTime.makeHours(1));
  }

  public Object[] getTickValues()
  {
    Array<BAbsTime> array = new Array<BAbsTime>(BAbsTime.class);
    // Starts at noon on the first day and steps 86,400,000 ms while not past noon on the last day.
    // Three calendar days give three ticks.
    long firstDay = min.timeOfDay(12, 0, 0, 0).getMillis();
    long lastDay = max.timeOfDay(12, 0, 0, 0).getMillis();
    for (;  firstDay <=lastDay; firstDay+=86400000L)
    {
        BAbsTime time = BAbsTime.make(firstDay);
      array.add(time);
    }
    return array.trim();
  }

  public String valueToString(Object value) {
        BAbsTime time = (BAbsTime) value;
     return  time.toDateString(null);
  }
  
  BAbsTime min = BAbsTime.DEFAULT;
  BAbsTime max = BAbsTime.DEFAULT;
  /**
   * axisMin and axisMax start equal to the raw defaults until the setters replace them.
   */
  BAbsTime axisMin = min;
  BAbsTime axisMax = max;
}
