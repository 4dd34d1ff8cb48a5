package com.norderio.analytics.naming;

import javax.baja.naming.BOrd;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BString;
import javax.baja.sys.BValue;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.units.BUnit;

/**
 * Status value for a rollup or aggregation, which records which series supplied the data (ord,
 * name, unit).
 */
@NiagaraType
@NiagaraProperties({
  // The empty ord by default means no source series is set.
  @NiagaraProperty(
    name = "ord",
    type = "BOrd",
    defaultValue = "BOrd.make(\"\")"
  ),
  @NiagaraProperty(
    name = "seriesName",
    type = "BString",
    defaultValue = "BString.DEFAULT"
  ),
  @NiagaraProperty(
    name = "unit",
    type = "BUnit",
    defaultValue = "BUnit.DEFAULT"
  )
})
public class BAnalyticsStatusValue extends BAnalyticTrendFlagValue
{
/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

  /**
   * Slot for the {@code ord} property.
   * Hyperlink of series used in rollup or aggregation
   * {@code operation} to specify data status for value.
   * @see com.norderio.analytics.naming.BAnalyticsStatusValue#getOrd
   * @see com.norderio.analytics.naming.BAnalyticsStatusValue#setOrd
   */
  public static final Property ord = newProperty(0, BOrd.make(""), null);

  //Returns {@code ord} property.
  public BOrd getOrd() { return (BOrd)get(ord); }

  //Sets {@code ord} property.
  public void setOrd(BOrd v) { set(ord, v, null); }

  //region Property "seriesName"

  /**
   * Slot for the {@code seriesName} property.
   * Name of series used in rollup or aggregation {@code operation} to specify data status for value.
   * @see com.norderio.analytics.naming.BAnalyticsStatusValue#getSeriesName
   * @see com.norderio.analytics.naming.BAnalyticsStatusValue#setSeriesName
   */
  public static final Property seriesName = newProperty(0, BString.DEFAULT, null);

  //Returns {@code seriesName} property.
  public String getSeriesName() { return getString(seriesName); }

  //Sets {@code seriesName} property.
  public void setSeriesName(String v) { setString(seriesName, v, null); }

  //endregion Property "seriesName"

  //region Property "unit"

  /**
   * Slot for the {@code unit} property.
   * Unit of series used in rollup or aggregation
   * {@code operation} to specify data status for value.
   * @see com.norderio.analytics.naming.BAnalyticsStatusValue#getUnit
   * @see com.norderio.analytics.naming.BAnalyticsStatusValue#setUnit
   */
  public static final Property unit = newProperty(0, BUnit.DEFAULT, null);

  //Returns {@code unit} property.
  public BUnit getUnit() { return (BUnit)get(unit); }

  //Sets {@code unit} property.
  public void setUnit(BUnit v) { set(unit, v, null); }

  //endregion Property "unit"

  //region Type

  @Override
  public Type getType() { return TYPE; }
  
  // Registered with the type system.
  public static final Type TYPE = Sys.loadType(BAnalyticsStatusValue.class);

  //endregion Type

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

  // impl BAnalyticTrendFlagValue

  @Override
  public BValue getValueValue() 
  { 
    // getValue and value are inherited from the parent class, so this returns the inherited value
    // slot.
    return getValue(); 
  }

  @Override
  public Property getValueProperty()
  {
    return value;
  }
}
