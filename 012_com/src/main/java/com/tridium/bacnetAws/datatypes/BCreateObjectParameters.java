package com.tridium.bacnetAws.datatypes;

import javax.baja.naming.BOrd;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BStruct;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Parameters for the createObject action. Object ids, names and initial values are each carried in
 * a single String. This struct neither splits nor validates them, so the job that reads them
 * defines their format and how entries line up.
 */
@NiagaraType
@NiagaraProperties
({
  // Every string defaults to empty and parentOrd to BOrd.DEFAULT, which is also the action's
  // default argument, so an untouched struct holds no object ids, names or initial values.
  @NiagaraProperty(
    name = "objectIds",
    type = "String",
    defaultValue = ""
  ),
  @NiagaraProperty(
    name = "parentOrd",
    type = "BOrd",
    defaultValue = "BOrd.DEFAULT"
  ),
  @NiagaraProperty(
    name = "names",
    type = "String",
    defaultValue = ""
  ),
  @NiagaraProperty(
    name = "sendInitValues",
    type = "String",
    defaultValue = ""
  )
})
public class BCreateObjectParameters
    extends BStruct
{

/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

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
// Property "parentOrd"
////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the {@code parentOrd} property.
   * @see #getParentOrd
   * @see #setParentOrd
   */
  public static final Property parentOrd = newProperty(0, BOrd.DEFAULT, null);
  
  /**
   * Get the {@code parentOrd} property.
   * @see #parentOrd
   */
  public BOrd getParentOrd() { return (BOrd)get(parentOrd); }
  
  /**
   * Set the {@code parentOrd} property.
   * @see #parentOrd
   */
  public void setParentOrd(BOrd v) { set(parentOrd, v, null); }

////////////////////////////////////////////////////////////////
// Property "names"
////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the {@code names} property.
   * @see #getNames
   * @see #setNames
   */
  public static final Property names = newProperty(0, "", null);
  
  /**
   * Get the {@code names} property.
   * @see #names
   */
  public String getNames() { return getString(names); }
  
  /**
   * Set the {@code names} property.
   * @see #names
   */
  public void setNames(String v) { setString(names, v, null); }

////////////////////////////////////////////////////////////////
// Property "sendInitValues"
////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the {@code sendInitValues} property.
   * @see #getSendInitValues
   * @see #setSendInitValues
   */
  public static final Property sendInitValues = newProperty(0, "", null);
  
  /**
   * Get the {@code sendInitValues} property.
   * @see #sendInitValues
   */
  public String getSendInitValues() { return getString(sendInitValues); }
  
  /**
   * Set the {@code sendInitValues} property.
   * @see #sendInitValues
   */
  public void setSendInitValues(String v) { setString(sendInitValues, v, null); }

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
  public static final Type TYPE = Sys.loadType(BCreateObjectParameters.class);

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

	
}
