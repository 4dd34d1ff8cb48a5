/*
 * A status value whose payload is any BSimple, defaulting to double 0.0, paired with interpolation
 * trend flags. The overrides point BStatusValue's generic value handling at the "value" property.
 * Text output is produced by Values.getString. getInstance copies status and value from another
 * status value, leaving the trend flags at their default.
 */
package com.norderio.analytics.naming;

import com.norderio.analytics.data.Values;
import com.norderio.analytics.history.BInterpolationTrendFlags;

import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.status.BStatus;
import javax.baja.status.BStatusValue;
import javax.baja.sys.BDouble;
import javax.baja.sys.BSimple;
import javax.baja.sys.BValue;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
@NiagaraProperties({
  @NiagaraProperty(
    name = "status",
    type = "BStatus",
    defaultValue = "BStatus.DEFAULT",
    override = true
  ),
  @NiagaraProperty(
    name = "value",
    type = "BSimple",
    defaultValue = "BDouble.make(0)"
  ),
  @NiagaraProperty(
    name = "trendFlags",
    type = "BInterpolationTrendFlags",
    defaultValue = "BInterpolationTrendFlags.DEFAULT"
  )
})
public class BAnalyticTrendFlagValue
  extends BStatusValue
{
  /*- Methods -*/
  public static final Property status = newProperty(0, BStatus.DEFAULT, null);

  // Typed as BSimple so non-numeric values can be carried as well.
  public static final Property value = newProperty(0, BDouble.make(0.0), null);
  public BSimple getValue() { return (BSimple)get(value); }
  public void setValue(BSimple v) { set(value, v, null); }

  public static final Property trendFlags = newProperty(0, BInterpolationTrendFlags.DEFAULT, null);
  public BInterpolationTrendFlags getTrendFlags() { return (BInterpolationTrendFlags)get(trendFlags); }
  public void setTrendFlags(BInterpolationTrendFlags v) { set(trendFlags, v, null); }
  
  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BAnalyticTrendFlagValue.class);

  // Together with getValueProperty, this lets inherited BStatusValue code read and write the
  // "value" slot.
  @Override
  public BValue getValueValue()
  {
    return getValue();
  }

  @Override
  public Property getValueProperty()
  {
    return value;
  }

  @Override
  public String valueToString(Context context)
  {
    // Only the value is formatted; status and trend flags are not included.
    return Values.getString(getValue(), context);
  }

  // The trend flags of the new instance stay at BInterpolationTrendFlags.DEFAULT, because the
  // source has none to copy.
  public static BAnalyticTrendFlagValue getInstance(BStatusValue bStatusValue)
  {
    BAnalyticTrendFlagValue tfv = new BAnalyticTrendFlagValue();
    tfv.setStatus(bStatusValue.getStatus());
    tfv.setValueValue(bStatusValue.getValueValue());
    return tfv;
  }
}
