package com.tridium.httpClient.datatypes.options.autoheaders;

import com.tridium.httpClient.datatypes.options.BHttpHeaders;
import com.tridium.httpClient.datatypes.options.BICalculatedOption;
import com.tridium.httpClient.util.ParentLegal;

import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BComponent;
import javax.baja.sys.BIcon;
import javax.baja.sys.BString;
import javax.baja.sys.Context;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Abstract class that represents a header which will be calculated prior to invocation.
 */
@NiagaraType
@NiagaraProperty(
  name = "value",
  type = "String",
  defaultValue = "BString.DEFAULT",
  flags = Flags.READONLY
)
public abstract class BAutoHeader
  extends BComponent
  implements BICalculatedOption
{
//region Property "value"

  /**
   * Slot for the {@code value} property.
   * The value of this header
   * @see #getValue
   * @see #setValue
   */
  public static final Property value = newProperty(Flags.READONLY, BString.DEFAULT, null);

  /**
   * Get the {@code value} property.
   * The value of this header
   * @see #value
   */
  public String getValue() { return getString(value); }

  /**
   * Set the {@code value} property.
   * The value of this header
   * @see #value
   */
  public void setValue(String v) { setString(value, v, null); }

//endregion Property "value"

//region Type
  @Override
  public Type getType() { return TYPE; }

  public static final Type TYPE = Sys.loadType(BAutoHeader.class);
//endregion Type

//region Concrete Methods
  @Override
  public void started()
  {
    // This will define the header value at the start of the station and every time the enclosing client is started
    calculate();
  }

  @Override
  public boolean isParentLegal(BComponent parent)
  {
    // Auto headers may only be placed under a BHttpHeaders container.
    return ParentLegal.is(this, parent, BHttpHeaders.TYPE);
  }

  /**
   * Update the value property with the result from the {@code calculateNewValue} method
   */
  @Override
  public String calculate()
  {
    // Stays null while stopped, so nothing is written and callers see no value.
    String headerValue = null;
    if (isRunning())
    {
      headerValue = calculateNewValue();
      // A null from calculateNewValue leaves the last stored header value in place.
      if (headerValue != null)
      {
        setValue(headerValue);
      }
    }
    return headerValue;
  }

  @Override
  public String toString(Context context)
  {
    // The display text is the current header value, so an uncalculated header shows as empty.
    return getValue();
  }

  @Override
  public BIcon getIcon()
  {
    return ICON;
  }
  private static final BIcon ICON = BIcon.std("wizard.png");
//endregion Concrete Methods

//region Abstract Methods

  /**
   * All subclass instances should return the new value of this header at the time of calling, or null if the value
   * should not be changed
   */
  protected abstract String calculateNewValue();
//endregion Abstract Methods
}
