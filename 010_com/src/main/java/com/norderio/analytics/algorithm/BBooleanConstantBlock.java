package com.norderio.analytics.algorithm;

import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.status.BStatusBoolean;
import javax.baja.status.BStatusValue;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * This BooleanConstant block translates into a status boolean value
 * input.
 * @see BConstantBlock
 */
@NiagaraType
@NiagaraProperty(
    name = "value",
    type = "BStatusBoolean",
    defaultValue = "new BStatusBoolean()",
    flags = 8
 )

public class BBooleanConstantBlock extends BConstantBlock
{

  // +++++++++++++++++++++ value ++++++++++++++++++++++++

  /**
   * Slot for the <code>value</code> property.
   * @see #getValue
   * @see #setValue
   */
  public static final Property value = newProperty(8, new BStatusBoolean(), null);

  /**
   * Get the <code>value</code> property.
   * @see #value
   */
  public BStatusBoolean getValue() { return (BStatusBoolean)get(value); }

  /**
   * Set the <code>value</code> property.
   * @see #value
   */
  public void setValue(BStatusBoolean v) { set(value, v, null); }

  ////////////////////////////////////////////////////////////////
  // Type

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BBooleanConstantBlock.class);

  @Override
  protected BStatusValue getVal()
  {
    // Hands the stored status boolean to BConstantBlock, which builds analytic values from it.
    return getValue();
  }

  @Override
  protected void setVal(BStatusValue val)
  {
    // The cast requires every value set through this block to be a BStatusBoolean.
    setValue((BStatusBoolean)val);
  }


}
