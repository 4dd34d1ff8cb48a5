/*
 * Shifts the timestamp of each value passing through by quantity units of timeUnit, one year
 * forward by default. apply hands the value's timestamp to adjust and stores the shifted result
 * back with setTimestamp. adjust reads quantity and unit on each call and dispatches on the
 * BTimeUnit ordinal to the matching TimeBinding add method.
 */
package com.norderio.analytics.algorithm;

import com.norderio.analytics.time.TimeBinding;

import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.bajax.analytics.data.AnalyticValue;

@NiagaraType
@NiagaraProperties({
  // Used as given with its sign, so a negative quantity moves timestamps back; for example -2 with
  // days calls addDays(-2, time).
  @NiagaraProperty(name = "quantity", type = "int", defaultValue = "1", flags = 8),
  @NiagaraProperty(name = "timeUnit", type = "BTimeUnit", defaultValue =  "BTimeUnit.years", flags = 8)
})
public class BTimestampOffsetBlock extends BFunctionBlock
{
////////////////////////////////////////////////////////////////
// Property "quantity"
////////////////////////////////////////////////////////////////

  /**
   * Slot for the {@code quantity} property.
   * @see #getQuantity
   * @see #setQuantity
   */
  public static final Property quantity = newProperty(8, 1, null);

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
// Type
////////////////////////////////////////////////////////////////

  @Override 
  public Type getType() { return TYPE; }
  
  public static final Type TYPE = Sys.loadType(BTimestampOffsetBlock.class);

////////////////////////////////////////////////////////////////
// Methods
////////////////////////////////////////////////////////////////

  @Override
  public AnalyticValue apply(AnalyticValue val) {
    // Returns whatever setTimestamp returns, so the value is changed in place rather than copied
    // here.
    return val.setTimestamp(adjust(val.getTimestamp()));
  }
  
  private long adjust(long time) {
    int qty = getQuantity();
    
    // A timestamp of zero comes back unchanged, while negative timestamps are still shifted.
    if(time == 0) return 0;
    
    switch(getTimeUnit().getOrdinal()) {
      case BTimeUnit.SECONDS      : return TimeBinding.addSeconds(qty, time);
      case BTimeUnit.MINUTES      : return TimeBinding.addMinutes(qty, time);
      case BTimeUnit.HOURS        : return TimeBinding.addHours(qty, time);
      case BTimeUnit.DAYS         : return TimeBinding.addDays(qty, time);
      case BTimeUnit.WEEKS        : return TimeBinding.addWeeks(qty, time);
      case BTimeUnit.MONTHS       : return TimeBinding.addMonths(qty, time);
      case BTimeUnit.YEARS        : return TimeBinding.addYears(qty, time);
      // Any ordinal outside 0 to 6 leaves the timestamp unchanged.
      default                     : return time;
    }
  }
}
