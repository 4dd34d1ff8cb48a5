package com.norderio.analytics.algorithm.outlier;

import javax.baja.history.BRolloverValue;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BComponent;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BRawDataFilter includes all parameters to handle the raw values which are found invalid.
 */
@NiagaraType
@NiagaraProperties({
  // Values defaults to only the NaN flag, so NaN raw values are marked invalid unless the bits are
  // changed.
  @NiagaraProperty(
    name="Values",
    type="BValueBits",
    defaultValue="BValueBits.make(BValueBits.NaN)"
  ),
  @NiagaraProperty(
    name="HighLimit",
    type="BRolloverValue",
    defaultValue="new BRolloverValue()"
  ),
  @NiagaraProperty(
    name="LowLimit",
    type="BRolloverValue",
    defaultValue="new BRolloverValue()"
  )
})
public class BRawDataFilter extends BComponent
{

////////////////////////////////////////////////////////////////
// Property "Values"
////////////////////////////////////////////////////////////////
  
  /** Slot for the 'Values' property. */
  public static final Property Values = newProperty(0, BValueBits.make(BValueBits.NaN), null);

  //Get method for the 'Values' property.
  public BValueBits getValues() { return (BValueBits)get(Values); }

  // Set method for the 'Values' property.
  public void setValues(BValueBits v) { set(Values, v, null); }

////////////////////////////////////////////////////////////////
// Property "HighLimit"
////////////////////////////////////////////////////////////////
  
  /** Slot for the 'HighLimit' property. */
  public static final Property HighLimit = newProperty(0, new BRolloverValue(), null);

  //Get method for the 'HighLimit' property.
  public BRolloverValue getHighLimit() { return (BRolloverValue)get(HighLimit); }

  // Set method for the 'HighLimit' property.
  public void setHighLimit(BRolloverValue v) { set(HighLimit, v, null); }

////////////////////////////////////////////////////////////////
// Property "LowLimit"
////////////////////////////////////////////////////////////////
  
  /** Slot for the 'LowLimit' property. */
  public static final Property LowLimit = newProperty(0, new BRolloverValue(), null);

  //Get method for the 'LowLimit' property.
  public BRolloverValue getLowLimit() { return (BRolloverValue)get(LowLimit); }

  // Set method for the 'LowLimit' property.
  public void setLowLimit(BRolloverValue v) { set(LowLimit, v, null); }

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////
  @Override
  public Type getType() { return TYPE; }
  
  /** Type. */
  public static final Type TYPE = Sys.loadType(BRawDataFilter.class);

  // Output has the form "high;low;values". Each limit is written as "true" when unspecified, and
  // the values bits are written through their own toString.
  @Override
  public String toString(Context cx) {

    StringBuilder buffer = new StringBuilder();

    // The unspecified flag wins over the stored value, as in BDeltaValues.
    if (getHighLimit().getUnspecified()) {
      buffer.append(getHighLimit().getUnspecified());
    } else {
      buffer.append(getHighLimit().getValue());
    }

    buffer.append(';');

    if (getLowLimit().getUnspecified()) {
      buffer.append(getLowLimit().getUnspecified());
    } else {
      buffer.append(getLowLimit().getValue());
    }

    // The second separator comes before the flag set, so the string always holds three fields.
    buffer.append(';');

    buffer.append(getValues());

    return buffer.toString();
  }
}
