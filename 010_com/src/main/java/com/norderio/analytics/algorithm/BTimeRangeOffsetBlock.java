package com.norderio.analytics.algorithm;

import com.norderio.analytics.AnalyticContextWrapper;
import com.norderio.analytics.time.TimeBinding;

import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.bajax.analytics.AnalyticContext;
import javax.bajax.analytics.algorithm.BBlockPin;
import javax.bajax.analytics.algorithm.BOutputBlock;
import javax.bajax.analytics.data.AnalyticTrend;
import javax.bajax.analytics.data.AnalyticValue;
import javax.bajax.analytics.time.BAnalyticTimeRange;

/**
 * BTimeRangeOffsetBlock is used to adjust one or both sides of the time 
 * range when evaluating any extension points downstream in the chain.
 *
 */
@NiagaraType
@NiagaraProperties({
  @NiagaraProperty(name = "in", type = "BBlockPin", defaultValue =  "new BBlockPin()", flags = 8),
  /**
   * The number of <code>timeUnit</code>s to offset the time range by.
   * Note this can be a positive or negative number.
   */
  @NiagaraProperty(name = "quantity", type = "int", defaultValue =  "-1", flags = 8),
  @NiagaraProperty(name = "timeUnit", type = "BTimeUnit", defaultValue =  "BTimeUnit.years", flags = 8),
  /**
   * Define which side of the time range to adjust.  If set to <code>both</code>
   * both the start and end time stamp will be adjusted by the specified
   * <code>quantity</code> and <code>timeUnit</code>.
   */
  @NiagaraProperty(name = "timeRangePart", type = "BTimeRangePart", defaultValue =  "BTimeRangePart.both", flags = 8)
})
public class BTimeRangeOffsetBlock extends BOutputBlock
{

  
////////////////////////////////////////////////////////////////
// Property "in"
////////////////////////////////////////////////////////////////

  /**
   * Slot for the {@code in} property.
   * @see #getIn
   * @see #setIn
   */
  public static final Property in = newProperty(8, new BBlockPin(), null);

  /**
   * Get the {@code in} property.
   * @see #in
   */
  public BBlockPin getIn() { return (BBlockPin)get(in); }

  /**
   * Set the {@code in} property.
   * @see #in
   */
  public void setIn(BBlockPin v) { set(in, v, null); }

  
////////////////////////////////////////////////////////////////
// Property "quantity"
////////////////////////////////////////////////////////////////

  /**
   * The number of <code>timeUnit</code>s to offset the time range by.
   * Note this can be a positive or negative number.
   *
   * Slot for the {@code quantity} property.
   * @see #getQuantity
   * @see #setQuantity
   */
  public static final Property quantity = newProperty(8, -1, null);

  /**
   * Get the {@code quantity} property.
   * @see #quantity
   */
  public int getQuantity() { return getInt(quantity); }

  /**
   * Set the {@code quantity} property.
   * @see #quantity
   */
  public void setQuantity(int v) { setInt(quantity, v, null); }

  
////////////////////////////////////////////////////////////////
// Property "timeUnit"
////////////////////////////////////////////////////////////////

  /** 
   * Slot for the {@code timeUnit} property.
   * @see #getTimeUnit
   * @see #setTimeUnit
   */
  public static final Property timeUnit = newProperty(8, BTimeUnit.years, null);

  /** 
   * Get the {@code timeUnit} property.
   * @see #timeUnit
   */
  public BTimeUnit getTimeUnit() { return (BTimeUnit)get(timeUnit); }

  /** 
   * Set the {@code timeUnit} property.
   * @see #timeUnit
   */
  public void setTimeUnit(BTimeUnit v) { set(timeUnit, v, null); }

////////////////////////////////////////////////////////////////
// Property "timeRangePart"
////////////////////////////////////////////////////////////////

  /**
   * Define which side of the time range to adjust.  If set to <code>both</code>
   * both the start and end time stamp will be adjusted by the specified
   * <code>quantity</code> and <code>timeUnit</code>.
   *
   * Slot for the {@code timeRangePart} property.
   * @see #getTimeRangePart
   * @see #setTimeRangePart
   */
  public static final Property timeRangePart = newProperty(8, BTimeRangePart.both, null);

  /**
   * Get the {@code timeRangePart} property.
   * @see #timeRangePart
   */
  public BTimeRangePart getTimeRangePart() { return (BTimeRangePart)get(timeRangePart); }

  /**
   * Set the {@code timeRangePart} property.
   * @see #timeRangePart
   */
  public void setTimeRangePart(BTimeRangePart v) { set(timeRangePart, v, null); }

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  @Override 
  public Type getType() { return TYPE; }
  
  public static final Type TYPE = Sys.loadType(BTimeRangeOffsetBlock.class);

////////////////////////////////////////////////////////////////
// Methods
////////////////////////////////////////////////////////////////

  @Override 
  public AnalyticValue getValue(AnalyticContext cx) {
    // The input is evaluated in a wrapped, shifted context, so the offset applies only upstream
    // and the caller's context is not changed.
    return getInput(0).getValue(prepareContext(cx));
  }
  
  @Override 
  public AnalyticTrend getTrend(AnalyticContext cx) {
    AnalyticContext cxInner = prepareContext(cx);
    AnalyticTrend trend = getInput(0).getTrend(cxInner);
    // The trend is given the shifted context explicitly, so it reports the range that was actually
    // queried.
    trend.setContext(cxInner);
    return trend;
  }
  
  private long adjust(long time, int qty) {
    // A zero or negative time stands for an unbounded side and is passed through unchanged.
    if(time <= 0) return time;
    
    switch(getTimeUnit().getOrdinal()) {
      case BTimeUnit.SECONDS      : return TimeBinding.addSeconds(qty, time);
      case BTimeUnit.MINUTES      : return TimeBinding.addMinutes(qty, time);
      case BTimeUnit.HOURS        : return TimeBinding.addHours(qty, time);
      case BTimeUnit.DAYS         : return TimeBinding.addDays(qty, time);
      case BTimeUnit.WEEKS        : return TimeBinding.addWeeks(qty, time);
      case BTimeUnit.MONTHS       : return TimeBinding.addMonths(qty, time);
      case BTimeUnit.YEARS        : return TimeBinding.addYears(qty, time);
      default                     : return time;
    }
  }
  
  private AnalyticContext prepareContext(AnalyticContext cx) {
    // The wrapper is created before the range is changed, so the time range is set on the wrapper
    // and not on the caller's own context.
    cx = new AnalyticContextWrapper(cx);
    
    long start = cx.getStartTime();
    long end = cx.getEndTime();
    
    // An open end is pinned to the current time so it can be shifted. For example, END with
    // quantity -1 and unit days moves the end to one day before now.
    if(end < 0)
      end = System.currentTimeMillis();

    switch(getTimeRangePart().getOrdinal()) {
      case BTimeRangePart.BOTH:
        end = adjust(end, getQuantity());
        start = adjust(start, getQuantity());
        break;
      case BTimeRangePart.START:
        start = adjust(start, getQuantity());
        // Moving only one side could invert the range, so that side is clamped to the other side.
        // Moving both sides keeps their gap, so no clamp is needed for BOTH, except when one side
        // is unbounded and stays put.
        if(start > end) start = end;
        break;
      case BTimeRangePart.END:
        end = adjust(end, getQuantity());
        if(end < start) end = start;
        break;
    }

    cx.setTimeRange( BAnalyticTimeRange.make( BAbsTime.make(start), BAbsTime.make(end) ) );

    return cx;
  }
}
