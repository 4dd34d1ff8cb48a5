/*
 * Stores one fixed double that the schema outputs as a JSON number. The make factory copies a
 * BNumber's value into the numericValue property, and getJsonValue wraps the current stored value
 * in a BDouble each time it is read.
 */
package com.norderio.jsonToolkit.outbound.schema.property;

import javax.baja.nre.annotations.Facet;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BDouble;
import javax.baja.sys.BFacets;
import javax.baja.sys.BNumber;
import javax.baja.sys.BajaRuntimeException;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Represents one double value.
 */
@NiagaraType
@NiagaraProperty(name = "numericValue", type = "double", defaultValue = "0.0",
                 facets = {@Facet(name = "BFacets.PRECISION", value = "6")})
public class  BJsonSchemaNumericProperty
  extends BJsonSchemaProperty
{
  //region Properties
  ////////////////////////////////////////////////////////////////
  // Properties
  ////////////////////////////////////////////////////////////////

  public double getNumericValue() { return getDouble(numericValue); }
  public void setNumericValue( double v) { setDouble(numericValue, v, null); }
  // The precision facet of 6 is only attached to the slot; this class never rounds the stored
  // double.
  public static final Property numericValue = newProperty(0, 0.0, BFacets.make(BFacets.PRECISION, 6));

  //endregion Properties

  //region Type
  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BJsonSchemaNumericProperty.class);
  //endregion Type

  public static BJsonSchemaNumericProperty make(BNumber value)
  {
    // A null number throws instead of silently leaving the default 0.0.
    if( value == null )
    {
      throw new BajaRuntimeException("Numeric properties cannot have a null value");
    }
    BJsonSchemaNumericProperty jNumeric = new BJsonSchemaNumericProperty();
    // Only the double from getNumeric is kept, so an integer-backed number such as 5 is stored as
    // 5.0.
    jNumeric.setNumericValue(value.getNumeric());
    return jNumeric;
  }

  @Override
  public BDouble getJsonValue()
  {
    // The value is read when output is produced, so edits to numericValue after make still appear
    // in the JSON.
    return BDouble.make(getNumericValue());
  }

}
