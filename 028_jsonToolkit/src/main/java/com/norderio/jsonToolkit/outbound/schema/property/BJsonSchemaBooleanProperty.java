package com.norderio.jsonToolkit.outbound.schema.property;

import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BBoolean;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BJsonSchemaBooleanProperty OVERVIEW:
 * Represents a simple property whose value will be outputted as a Boolean in JSON
 *
 * CONFIGURATION PROPERTIES:
 *   booleanValue   - (boolean| defaults to false) Fixed boolean value that will be outputted in JSON
 *
 * RUNTIME PROPERTIES/ACTIONS:
 *   none
 */
@NiagaraType
@NiagaraProperty(name = "booleanValue",type = "boolean", defaultValue = "BBoolean.FALSE")
public class BJsonSchemaBooleanProperty extends BJsonSchemaProperty<Boolean>
{
//region Properties
/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/
/*@ $BJsonSchemaBooleanProperty.booleanValue(2729880848)1.0$ @*/

  //region Property "booleanValue"

  /**
   * Slot for the {@code booleanValue} property.
   * @see #getBooleanValue
   * @see #setBooleanValue
   */
  public static final Property booleanValue = newProperty(0, BBoolean.FALSE, null);

  /**
   * Get the {@code booleanValue} property.
   * @see #booleanValue
   */
  public boolean getBooleanValue() { return getBoolean(booleanValue); }

  /**
   * Set the {@code booleanValue} property.
   * @see #booleanValue
   */
  public void setBooleanValue(boolean v) { setBoolean(booleanValue, v, null); }

  //endregion Property "booleanValue"

//endregion Properties

//region Type
  /*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/
  /*@ $BJsonSchemaBooleanProperty.type(3039708936)1.0$ @*/



  @Override
  public Type getType() { return TYPE; }
  /**
   * Registers this class with the Niagara type system; getType must return this.
   */
  public static final Type TYPE = Sys.loadType(BJsonSchemaBooleanProperty.class);
///*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/
//endregion Type

  public static BJsonSchemaBooleanProperty make(boolean value){
    BJsonSchemaBooleanProperty boolProperty = new BJsonSchemaBooleanProperty();
    boolProperty.setBooleanValue(value);
    return boolProperty;
  }

  /**
   * Returns the configured boolean value for json output.
   * @return the value of the booleanValue property
   */
  @Override
  public Boolean getJsonValue()
  {
    // Unboxed primitive boolean is boxed here, so json output is always true or false and never
    // null.
    return getBooleanValue();
  }
}
