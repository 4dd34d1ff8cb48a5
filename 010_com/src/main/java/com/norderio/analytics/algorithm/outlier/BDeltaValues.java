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
 * BDeltaValues holds all information to handle invalid deltas.
 */
@NiagaraType
@NiagaraProperties({
  // Both limits default to a freshly built BRolloverValue, so each new component starts with its
  // own instance.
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
public class BDeltaValues extends BComponent
{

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
  public static final Type TYPE = Sys.loadType(BDeltaValues.class);

  // Renders the two limits as "high;low". A limit whose unspecified flag is set is written as that
  // flag, so it shows as "true" rather than a number.
  @Override
  public String toString(Context cx) {

    StringBuilder buffer = new StringBuilder();

    // The unspecified flag takes precedence over the stored value, so a leftover number on an
    // unspecified limit is never shown.
    if (getHighLimit().getUnspecified()) {
      buffer.append(getHighLimit().getUnspecified());
    } else {
      buffer.append(getHighLimit().getValue());
    }

    // The semicolon is the only separator, so the high limit always comes first and the low limit
    // second.
    buffer.append(';');

    if (getLowLimit().getUnspecified()) {
      buffer.append(getLowLimit().getUnspecified());
    } else {
      buffer.append(getLowLimit().getValue());
    }

    return buffer.toString();
  }

}
