package com.norderio.analytics.algorithm;

import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.status.BStatusNumeric;
import javax.baja.status.BStatusValue;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BNumericConstantBlock is a constant block holding a numeric value.
 */
@NiagaraProperty(
  name="value",
  type="BStatusNumeric",
  defaultValue="new BStatusNumeric()",
  flags=8
)
@NiagaraType
public class BNumericConstantBlock
  extends BConstantBlock
{

  /*-
  class BNumericConstantBlock
  {
  properties
    value: BStatusNumeric
      The value for this numeric point.
  }
  -*/

/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

////////////////////////////////////////////////////////////////
// Property "value"
////////////////////////////////////////////////////////////////

  /**
   * Slot for the {@code value} property.
   * The value for this numeric point.
   * @see #getValue
   * @see #setValue
   */
  public static final Property value = newProperty(8, new BStatusNumeric(), null);

  /**
   * Get the {@code value} property.
   * The value for this numeric point.
   * @see #value
   */
  public BStatusNumeric getValue() { return (BStatusNumeric)get(value); }

  /**
   * Set the {@code value} property.
   * The value for this numeric point.
   * @see #value
   */
  public void setValue(BStatusNumeric v) { set(value, v, null); }

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BNumericConstantBlock.class);

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

  //////////////////////////////////////////////////////////////
  // BConstantBlock
  //////////////////////////////////////////////////////////////

  protected BStatusValue getVal()
  {
    return getValue();
  }

  protected void setVal(BStatusValue val)
  {
    // The cast fails if a non-numeric status value is passed in.
    setValue((BStatusNumeric)val);
  }

}
