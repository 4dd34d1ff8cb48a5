/*
 * Stores one fixed string that the schema outputs as a JSON value. The make factory rejects null
 * and copies the text into stringValue, and getJsonValue returns that stored text unchanged.
 */
package com.norderio.jsonToolkit.outbound.schema.property;

import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BString;
import javax.baja.sys.BajaRuntimeException;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Represents one string value.
 */
@NiagaraType
@NiagaraProperty(name = "stringValue", type = "BString", defaultValue = "BString.DEFAULT")
public class BJsonSchemaStringProperty
  extends BJsonSchemaProperty<String>
{
  //region Properties
  ////////////////////////////////////////////////////////////////
  // Properties
  ////////////////////////////////////////////////////////////////

  public String getStringValue() { return getString(stringValue); }
  public void setStringValue(String v) { setString(stringValue, v, null); }
  public static final Property stringValue = newProperty(0, BString.DEFAULT, null);

  //endregion Properties

  //region Type
  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BJsonSchemaStringProperty.class);
  //endregion Type

  public static BJsonSchemaStringProperty make(String value)
  {
    if( value == null )
    {
      // Null is refused, but an empty string is allowed and becomes an empty JSON value.
      throw new BajaRuntimeException("String properties cannot have a null value - use empty quotes");
    }
    BJsonSchemaStringProperty jString = new BJsonSchemaStringProperty();
    // The text is stored exactly as given, with no trimming or escaping here.
    jString.setStringValue(value);
    return jString;
  }

  /**
   * The plain String is returned, matching the String type argument of the parent class, and it
   * reflects the current stringValue.
   */
  @Override
  public String getJsonValue() { return getStringValue(); }

}
