package com.tridium.bacnetAws.datatypes;

import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BStruct;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Parameters for the deleteObject action, naming the objects to delete either by ords or by object
 * ids. Each list is a single String that this struct does not parse or check.
 */
@NiagaraType
@NiagaraProperties
({
  // Both fields default to empty, and that empty struct is also the deleteObject action's default
  // argument.
  @NiagaraProperty(
    name = "ords",
    type = "String",
    defaultValue = ""
  ),
  @NiagaraProperty(
    name = "objectIds",
    type = "String",
    defaultValue = ""
  )
})
public class BObjectParameters
    extends BStruct
{

/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

////////////////////////////////////////////////////////////////
// Property "ords"
////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the {@code ords} property.
   * @see #getOrds
   * @see #setOrds
   */
  public static final Property ords = newProperty(0, "", null);
  
  /**
   * Get the {@code ords} property.
   * @see #ords
   */
  public String getOrds() { return getString(ords); }
  
  /**
   * Set the {@code ords} property.
   * @see #ords
   */
  public void setOrds(String v) { setString(ords, v, null); }

////////////////////////////////////////////////////////////////
// Property "objectIds"
////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the {@code objectIds} property.
   * @see #getObjectIds
   * @see #setObjectIds
   */
  public static final Property objectIds = newProperty(0, "", null);
  
  /**
   * Get the {@code objectIds} property.
   * @see #objectIds
   */
  public String getObjectIds() { return getString(objectIds); }
  
  /**
   * Set the {@code objectIds} property.
   * @see #objectIds
   */
  public void setObjectIds(String v) { setString(objectIds, v, null); }

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////
  
  /**
   * Get the {@code Type} for this object.
   */
  public Type getType() { return TYPE; }
  
  /**
   * {@code Type} representing the component type of this object.
   */
  public static final Type TYPE = Sys.loadType(BObjectParameters.class);

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

	
}
