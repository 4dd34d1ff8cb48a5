package com.tridium.alarm;

import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BComponent;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BFormat;

/**
 * Customizes a text value with a {@link BTextOp} and a formatted text.
 *
 */
@NiagaraType
@NiagaraProperties({
  @NiagaraProperty(
    name = "op",
    type = "BTextOp",
    defaultValue = "BTextOp.useExisting"
  ),
  @NiagaraProperty(
    name = "text",
    type = "BFormat",
    defaultValue = "BFormat.make(\"\")"
  )
})
public class BTextCustomizer
  extends BComponent
{
/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/
/*@ $com.tridium.alarm.BTextCustomizer(748224250)1.0$ @*/

  /**
   * Slot for the {@code op} property.
   * Operation used to customize the text.
   * @see #getOp
   * @see #setOp
   */
  public static final Property op = newProperty(0, BTextOp.useExisting,null);

  /**
   * Get the {@code op} property.
   * Operation used to customize the text.
   * @see #op
   */
  public BTextOp getOp() { return (BTextOp)get(op); }

  /**
   * Set the {@code op} property.
   * Operation used to customize the text.
   * @see #op
   */
  public void setOp(BTextOp v) { set(op,v,null); }

  /**
   * Slot for the {@code text} property.
   * Text to be used by op.
   * @see #getText
   * @see #setText
   */
  public static final Property text = newProperty(0, BFormat.make(""),null);

  /**
   * Get the {@code text} property.
   * Text to be used by op.
   * @see #text
   */
  public BFormat getText() { return (BFormat)get(text); }

  /**
   * Set the {@code text} property.
   * Text to be used by op.
   * @see #text
   */
  public void setText(BFormat v) { set(text,v,null); }

  //region Type

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BTextCustomizer.class);

//endregion Type

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

  public BTextCustomizer()
  {
  }

  public BTextCustomizer(BTextOp op, BFormat text)
  {
    setOp(op);
    setText(text);
  }

  /**
   * Customize the specified string.
   * @param existing Existing string.
   * @return The customized string.
   */
  public String customize(String existing)
  {
    // Switches on ordinal, so these cases must match the BTextOp constants.
    switch(getOp().getOrdinal())
    {
      // The format is resolved against this component, so it can refer to this component's slots.
      // With "Alarm: " the text "High" becomes "Alarm: High".
      case BTextOp.PREPEND : return getText().format(this) + existing;
      case BTextOp.APPEND : return existing + getText().format(this);
      case BTextOp.REPLACE : return getText().format(this);
      // Covers useExisting and any unknown ordinal, which return the input unchanged.
      default : return existing;
    }
  }
}
