/*
 * Defines a fixed continuous axis that splits a day into 48 half-hour slots, numbered 0 to 47 and
 * held as BInteger values. Percent conversions scale a slot number against the fixed maximum of
 * 48. The range getters return the constants 0 and 48, and the range setters discard their input.
 * Tick values are the 48 slot numbers, and valueToString turns a slot number back into an HH:MM
 * label.
 */
package com.norderio.analytics.ui.chart;

import java.util.Arrays;

import javax.baja.chart.BContinuousAxis;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BFacets;
import javax.baja.sys.BINumeric;
import javax.baja.sys.BInteger;
import javax.baja.sys.BRelTime;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.UnboundException;

/**
 * BTimeOfDayAxis
 *
 */
@NiagaraType
public class BTimeOfDayAxis
  extends BContinuousAxis
{
//  //////////////////////////////////////////////////////////////////////////
//  Type
//  //////////////////////////////////////////////////////////////////////////

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BTimeOfDayAxis.class);

//  //////////////////////////////////////////////////////////////////////////
//  Hash
//  //////////////////////////////////////////////////////////////////////////

  /* (non-Javadoc)
   * @see javax.baja.sys.BObject#hashCode()
   */
  @Override
  public int hashCode()
  {
    throw new UnboundException();
  }

  //////////////////////////////////////////////////////////////////
  // Abstract overrides
  //////////////////////////////////////////////////////////////////

  /* (non-Javadoc)
   * @see javax.baja.chart.BAxis#getTitle()
   */
  public String getTitle()
  {
    return "Time of Day";
  }

  /* (non-Javadoc)
   * @see javax.baja.chart.BAxis#getUnitLabel()
   */
  public String getUnitLabel()
  {
    return "";
  }

  /* (non-Javadoc)
   * @see javax.baja.chart.BAxis#getShowSwatches()
   */
  public boolean getShowSwatches()
  {
    return false;
  }

  /* (non-Javadoc)
   * @see javax.baja.chart.BAxis#getValueType()
   */
  public Type getValueType()
  {
    return BRelTime.TYPE;
  }

  //////////////////////////////////////////////////////////////////
  // Abstract overrides
  //////////////////////////////////////////////////////////////////

  /* (non-Javadoc)
   * @see javax.baja.chart.BContinuousAxis#toPercentOfRange(java.lang.Object)
   */
  public double toPercentOfRange(Object value)
  {
    // The value must be a BInteger slot number; for example, slot 24 gives 24 / 48 = 0.5.
    return ((BInteger)value).getDouble() / maxNumber.getInt();
  }

  /* (non-Javadoc)
   * @see javax.baja.chart.BContinuousAxis#fromPercentOfRange(double)
   */
  public Object fromPercentOfRange(double percent)
  {
    // The product is truncated toward zero, so 0.51 gives 24.48 and slot 24; a percent of 1.0
    // gives 48, one past the last tick.
    return BInteger.make((int)(maxNumber.getInt() * percent));
  }

  /* (non-Javadoc)
   * @see javax.baja.chart.BContinuousAxis#getZero()
   */
  public Object getZero()
  {
    return minNumber;
  }

  /* (non-Javadoc)
   * @see javax.baja.chart.BContinuousAxis#getAxisMin()
   */
  public Object getAxisMin()
  {
    return minNumber;
  }

  /* (non-Javadoc)
   * @see javax.baja.chart.BContinuousAxis#setAxisMin(java.lang.Object)
   */
  public void setAxisMin(Object newMin)
  {
  }

  /* (non-Javadoc)
   * @see javax.baja.chart.BContinuousAxis#getAxisMax()
   */
  public Object getAxisMax()
  {
    // Both setters ignore their argument, so the range stays 0 to 48 whatever the chart asks for.
    return maxNumber;
  }

  /* (non-Javadoc)
   * @see javax.baja.chart.BContinuousAxis#setAxisMax(java.lang.Object)
   */
  public void setAxisMax(Object newMax)
  {
  }

  /**
   * Return a copy of the tick values, one per interval of the day.
   */
  public Object[] getTickValues()
  {
    // A new array is returned so a caller's changes never reach the shared static array; the
    // BInteger elements themselves are shared.
    return Arrays.copyOf(tickValues, tickValues.length);
  }

  /**
   * Convert a value built by this axis to a localized string.
   */
  public String valueToString(Object value)
  {
    int val = (int)((BINumeric)value).getNumeric();
    int hours = val / 2;
    // Two slots make an hour: slot 27 gives hours 13 and remainder 1, which times the 30-minute
    // interval is 30 minutes, printed as 13:30.
    int minutes = (val - (hours*2)) * interval;

    StringBuilder sb = new StringBuilder(5);
    // Hours and minutes are each padded to two digits, so slot 5 prints as 02:30.
    if(hours < 10) sb.append('0');
    sb.append(hours);

    sb.append(':');


    if(minutes < 10) sb.append('0');
    sb.append(minutes);

    return sb.toString();
  }

//////////////////////////////////////////////////////////////////
// Fields
//////////////////////////////////////////////////////////////////
  static final int interval = 30;
  static final int intervalsPerHour = 60 / interval;
  /**
   * 1440 minutes equals the 48 slots of max times the 30-minute interval.
   */
  static final int minutesInDay = 1440;

  static final int max = 48;
  static final int min = 0;
  static final BInteger maxNumber = BInteger.make(max);
  static final BInteger minNumber = BInteger.make(min);

  static final Object[] tickValues;
  static
  {
    // The array has max entries, 0 through 47, so no tick is placed at the axis maximum of 48.
    tickValues = new Object[max];
    for(int i=0; i < tickValues.length; i++)
      tickValues[i] = BInteger.make(i);
  }

  static final BFacets toStringFacets =
          BFacets.make(BFacets.SHOW_SECONDS, BBoolean.FALSE);


}
