package com.norderio.analytics.algorithm;

import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.status.BStatusString;
import javax.baja.status.BStatusValue;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * The constant is stored as a BStatusString, so it carries a status as well as the text and is
 * read and written through getVal and setVal.
 */
@NiagaraType
@NiagaraProperty(
    name = "value", 
    type = "BStatusString", 
    defaultValue = "new BStatusString()", 
    flags = 8
)
/**
 *  BStringConstantBlock always provides the same result
 */
public class BStringConstantBlock
    extends BConstantBlock
{

    /*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

  //region Property "value"

  /**
   * Slot for the {@code value} property.
   * @see #getValue
   * @see #setValue
   */
  public static final Property value = newProperty(8, new BStatusString(), null);
  
  /**
   * Get the {@code value} property.
   * @see #value
   */
  public BStatusString getValue() { return (BStatusString)get(value); }
  
  /**
   * Set the {@code value} property.
   * @see #value
   */
  public void setValue(BStatusString v) { set(value, v, null); }

  //endregion Property "value"

  //region Type

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BStringConstantBlock.class);

  //endregion Type

  /*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

  //------------------------------------------------------------------------
  // Abstract Methods
  //------------------------------------------------------------------------

  @Override
  protected BStatusValue getVal() { return getValue(); }

  @Override
  protected void setVal(BStatusValue val) { setValue((BStatusString) val); }
}
