/*
 * Passes values from the single input through while checking each timestamp against optional
 * calendar, sliding-window and time-of-day conditions. Each condition is turned on by the hasValue
 * flag of its optional property; for day of week, week of month and month only the flag is read,
 * and the value's field must equal the same field of the current clock time. getValue returns the
 * current input value and sets status 64 on it when it fails, while the trend from getTrend drops
 * failing values instead. Both use testWithoutInvert, which runs the calendar and window checks
 * first and the time-of-day ranges last.
 */
package com.norderio.analytics.algorithm;

import com.norderio.analytics.time.TimeBinding;
import com.norderio.analytics.util.BOptionalSimple;
import com.norderio.analytics.util.BOptionalStruct;

import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BRelTime;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BTimeRange;
import javax.bajax.analytics.AnalyticContext;
import javax.bajax.analytics.algorithm.BBlockPin;
import javax.bajax.analytics.algorithm.BOutputBlock;
import javax.bajax.analytics.algorithm.BlockTrend;
import javax.bajax.analytics.data.AnalyticTrend;
import javax.bajax.analytics.data.AnalyticValue;

@NiagaraType
@NiagaraProperties({
  @NiagaraProperty(name = "in", type = "BBlockPin", defaultValue =  "new BBlockPin()", flags = 8),
  @NiagaraProperty(name = "currentDayOfWeek", type = "BOptionalSimple", defaultValue = "new BOptionalSimple(false,BBoolean.FALSE)", flags=8),
  @NiagaraProperty(name = "currentWeekOfMonth", type = "BOptionalSimple", defaultValue = "new BOptionalSimple(false,BBoolean.FALSE)", flags=8),
  @NiagaraProperty(name = "currentMonth", type = "BOptionalSimple", defaultValue = "new BOptionalSimple(false,BBoolean.FALSE)", flags=8),
  @NiagaraProperty(name = "currentTimeWindow", type = "BOptionalSimple", defaultValue = "new BOptionalSimple(false,BRelTime.HOUR)", flags=8),
  @NiagaraProperty(name = "timeRange1", type = "BOptionalStruct", defaultValue = "new BOptionalStruct(false,new BTimeRange())", flags=8),
  @NiagaraProperty(name = "timeRange2", type = "BOptionalStruct", defaultValue = "new BOptionalStruct(false,new BTimeRange())", flags=8),
  @NiagaraProperty(name = "invertTimeRange", type = "boolean", defaultValue = "false")
})
public class BTimeFilterBlock extends BOutputBlock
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
// Property "currentDayOfWeek"
////////////////////////////////////////////////////////////////

    /**
   * Slot for the {@code currentDayOfWeek} property.
   * @see #getCurrentDayOfWeek
   * @see #setCurrentDayOfWeek
   */
  public static final Property currentDayOfWeek = newProperty(8, 
       new BOptionalSimple(false,BBoolean.FALSE), null);

  /**
   * Get the {@code currentDayOfWeek} property.
   * @see #currentDayOfWeek
   */
  public BOptionalSimple getCurrentDayOfWeek() { return (BOptionalSimple)get(currentDayOfWeek); }

  /**
   * Set the {@code currentDayOfWeek} property.
   * @see #currentDayOfWeek
   */
  public void setCurrentDayOfWeek(BOptionalSimple v) { set(currentDayOfWeek, v, null); }

  public static final Property currentWeekOfMonth = newProperty(8, 
       new BOptionalSimple(false,BBoolean.FALSE), null);
  
  public BOptionalSimple getCurrentWeekOfMonth() { return (BOptionalSimple)get(currentWeekOfMonth); }

  public void setCurrentWeekOfMonth(BOptionalSimple v) { set(currentWeekOfMonth, v, null); }

  public static final Property currentMonth = newProperty(8, 
       new BOptionalSimple(false,BBoolean.FALSE), null);
  
  public BOptionalSimple getCurrentMonth() { return (BOptionalSimple)get(currentMonth); }

  public void setCurrentMonth(BOptionalSimple v) { set(currentMonth, v, null); }

  // Holds a BRelTime half-width for the window around now; it defaults to one hour and starts
  // disabled.
  public static final Property currentTimeWindow = newProperty(8, 
       new BOptionalSimple(false,BRelTime.HOUR), null);

  public BOptionalSimple getCurrentTimeWindow() { return (BOptionalSimple)get(currentTimeWindow); }

  public void setCurrentTimeWindow(BOptionalSimple v) { set(currentTimeWindow, v, null); }

  // Each range is compared by time of day only; the date parts of the BTimeRange are not read by
  // isInTimeRange.
  public static final Property timeRange1 = newProperty(8, 
       new BOptionalStruct(false,new BTimeRange()), null);

  public BOptionalStruct getTimeRange1() { return (BOptionalStruct)get(timeRange1); }

  public void setTimeRange1(BOptionalStruct v) { set(timeRange1, v, null); }

  public static final Property timeRange2 = newProperty(8, 
       new BOptionalStruct(false,new BTimeRange()), null);

  public BOptionalStruct getTimeRange2() { return (BOptionalStruct)get(timeRange2); }

  public void setTimeRange2(BOptionalStruct v) { set(timeRange2, v, null); }

  // Negates only the time-range result; values failing the calendar or window checks stay rejected
  // whatever this is set to.
  public static final Property invertTimeRange = newProperty(0, false, null);

  public boolean getInvertTimeRange() { return getBoolean(invertTimeRange); }

  public void setInvertTimeRange(boolean v) { setBoolean(invertTimeRange, v, null); }

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  @Override 
  public Type getType() { return TYPE; }
  
  public static final Type TYPE = Sys.loadType(BTimeFilterBlock.class);

////////////////////////////////////////////////////////////////
// Methods
////////////////////////////////////////////////////////////////

  @Override 
  public AnalyticTrend getTrend(AnalyticContext cx) {
    // Each call builds a fresh trend, so filtering happens lazily as the caller pulls values
    // through getNext.
    return new MyTrend(this, cx);
  }
  
  @Override 
  public AnalyticValue getValue(AnalyticContext cx) {
    // The value object taken from input 0 is the one returned, so the status change is made on it
    // rather than on a copy.
    AnalyticValue val = getInput(0).getValue(cx);
    // values that fail the filter are flagged with status bit 64
    if(!testWithoutInvert(val))
      val.setStatus(64);
    return val;
  }

  private boolean isInvert() { 
    return getInvertTimeRange();
  }
  
  private boolean testWithoutInvert(AnalyticValue val) {

    // Read once per value so every check for that value compares against the same instant; each
    // value in a trend gets its own now.
    long now = System.currentTimeMillis();
    long valTs = val.getTimestamp();
    
    // Enabled only by the flag: the BBoolean held in the optional is not read.
    if(getCurrentDayOfWeek().getHasValue()) {
      if( TimeBinding.getDayOfWeek(valTs) != TimeBinding.getDayOfWeek(now))
        return false;
    }

    if(getCurrentWeekOfMonth().getHasValue()) {
      if( TimeBinding.getWeekOfMonth(valTs) != TimeBinding.getWeekOfMonth(now))
        return false;
    }

    if(getCurrentMonth().getHasValue()) {
      if( TimeBinding.getMonth(valTs) != TimeBinding.getMonth(now))
        return false;
    }

    // The bounds are inclusive; with a one-hour window and now at 12:00, a value at 10:59 fails
    // and one at 13:00 passes.
    if(getCurrentTimeWindow().getHasValue()) {
      BRelTime currentTimeWindow = (BRelTime) getCurrentTimeWindow().getValue();
      long millis = currentTimeWindow.getMillis();
      if(valTs < now-millis)
        return false;
      if(valTs > now+millis) 
        return false;
    }

    // A null here means neither range is enabled, so the invert setting has nothing to apply to
    // and the value passes.
    Boolean x = isTRApplicable(valTs);
    if(x != null) 
      return isInvert() ? !x : x;

    return true;
  }

  /**
   * Return true if a time range is defined and the timestamp is within one
   * of the ranges, false if it is within none of them, and null if
   * no time range is defined.
   */
  private Boolean isTRApplicable(long valTs) {
    // Returning null rather than false lets the caller tell "no ranges configured" apart from
    // "outside every range".
    if(!getTimeRange1().getHasValue() && !getTimeRange2().getHasValue()) return null;

    // now check the timestamp against both time ranges to see if it
    // is within any of the ranges defined
    if(getTimeRange1().getHasValue()) {
      long tod = TimeBinding.getTimeOfDay(valTs);
      BTimeRange tr = (BTimeRange)getTimeRange1().getValue();
      // The start is inclusive and the end exclusive. A range whose end time of day is at or
      // before its start time runs past midnight into the next day.
      if( isInTimeRange(tod, tr) )
        return true;
    }

    // Reached only when range 1 is disabled or did not match, so the two ranges combine as a
    // union.
    if(getTimeRange2().getHasValue()) {
      long tod = TimeBinding.getTimeOfDay(valTs);
      BTimeRange tr = (BTimeRange)getTimeRange2().getValue();
      if( isInTimeRange(tod, tr) )
        return true;
    }

    return false;
  }

  // For a range 22:00 to 06:00, end is not after start, so the wrap branch applies: 23:00 and
  // 05:59 match, 06:00 does not. When start equals end, every time of day matches.
  private static boolean isInTimeRange(long tod, BTimeRange tr) {
    long start = tr.getStartTime().getTimeOfDayMillis();
    long end = tr.getEndTime().getTimeOfDayMillis();
    if(end > start)
      return tod >= start && tod < end;
    return tod >= start || tod < end;
  }

  private class MyTrend extends BlockTrend {
    public MyTrend(AlgorithmBlock block, AnalyticContext cx) {
      super(block, cx);
    } 

    /**
     * Loops until a value passes, so failing values are skipped rather than flagged; returns null
     * once advance reports the input is exhausted.
     */
    protected AnalyticValue getNext() {
      while(advance()) {
        AnalyticValue in = getValue(0);
        if(testWithoutInvert(in)) 
          return in;
      }
      return null;
    }
  }
}
