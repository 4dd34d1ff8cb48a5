package com.tridium.bacnetEde;

import javax.baja.bacnet.enums.BBacnetObjectType;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BEnumRange;
import javax.baja.sys.BFacets;
import javax.baja.sys.BStruct;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BEdeRecord holds the values of a single entry read from an EDE file.
 *
 * @see BEdeReader
 * @see EdeCursor
 */
@NiagaraType
@NiagaraProperties
({
  // Numeric fields default to NaN and integer fields default to -1, so a value that is absent from
  // the EDE line can be told apart from a real zero. deviceObjInstant is spelled this way in the
  // slot name, and that name is what getters, setters and saved data use, so renaming it changes
  // the slot. stateTextRange stays BEnumRange.DEFAULT unless a range from the state texts file is
  // assigned. units is stored as BFacets rather than as a unit object.
  @NiagaraProperty
  (
     name = "keyName",
     type = "String",
     defaultValue = ""
  ),
  @NiagaraProperty
  (
     name = "objectName",
     type = "String",
     defaultValue = ""
  ),
  @NiagaraProperty
  (
     name = "deviceObjInstant",
     type = "int",
     defaultValue = "-1"
  ),
  @NiagaraProperty
  (
     name = "objInstance",
     type = "int",
     defaultValue = "-1"
  ),
  @NiagaraProperty
  (
     name = "objectType",
     type = "BBacnetObjectType",
     defaultValue = "BBacnetObjectType.DEFAULT"
  ),
  @NiagaraProperty
  (
     name = "description",
     type = "String",
     defaultValue = ""
  ),
  @NiagaraProperty
  (
     name = "presentValueDefault",
     type = "String",
     defaultValue = ""
  ),
  @NiagaraProperty
  (
     name = "minPresentValue",
     type = "double",
     defaultValue = "Double.NaN"
  ),
  @NiagaraProperty
  (
     name = "maxPresentValue",
     type = "double",
     defaultValue = "Double.NaN"
  ),
  @NiagaraProperty
  (
     name = "settable",
     type = "boolean",
     defaultValue = "false"
  ),
  @NiagaraProperty
  (
     name = "cov",
     type = "boolean",
     defaultValue = "false"
  ),
  @NiagaraProperty
  (
     name = "lowLimit",
     type = "double",
     defaultValue = "Double.NaN"
  ),
  @NiagaraProperty
  (
     name = "hiLimit",
     type = "double",
     defaultValue = "Double.NaN"
  ),
  @NiagaraProperty
  (
     name = "stateTextRange",
     type = "BEnumRange",
     defaultValue = "BEnumRange.DEFAULT"
  ),
  @NiagaraProperty
  (
     name = "units",
     type = "BFacets",
     defaultValue = "BFacets.DEFAULT"
  ),
  @NiagaraProperty
  (
     name = "vendorSpecificAddress",
     type = "String",
     defaultValue = ""
  ),
  @NiagaraProperty
  (
     name = "notificationClass",
     type = "int",
     defaultValue = "-1"
  )
})
public class BEdeRecord extends BStruct
{

/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/


////////////////////////////////////////////////////////////////
// Property "keyName"
////////////////////////////////////////////////////////////////

  /**
   * Slot for the {@code keyName} property.
   * @see #getKeyName
   * @see #setKeyName
   */
  public static final Property keyName = newProperty(0, "", null);

  /**
   * Get the {@code keyName} property.
   * @see #keyName
   */
  public String getKeyName() { return getString(keyName); }

  /**
   * Set the {@code keyName} property.
   * @see #keyName
   */
  public void setKeyName(String v) { setString(keyName, v, null); }

////////////////////////////////////////////////////////////////
// Property "objectName"
////////////////////////////////////////////////////////////////

  /**
   * Slot for the {@code objectName} property.
   * @see #getObjectName
   * @see #setObjectName
   */
  public static final Property objectName = newProperty(0, "", null);

  /**
   * Get the {@code objectName} property.
   * @see #objectName
   */
  public String getObjectName() { return getString(objectName); }

  /**
   * Set the {@code objectName} property.
   * @see #objectName
   */
  public void setObjectName(String v) { setString(objectName, v, null); }

////////////////////////////////////////////////////////////////
// Property "deviceObjInstant"
////////////////////////////////////////////////////////////////

  /**
   * Slot for the {@code deviceObjInstant} property.
   * @see #getDeviceObjInstant
   * @see #setDeviceObjInstant
   */
  public static final Property deviceObjInstant = newProperty(0, -1, null);

  /**
   * Get the {@code deviceObjInstant} property.
   * @see #deviceObjInstant
   */
  public int getDeviceObjInstant() { return getInt(deviceObjInstant); }

  /**
   * Set the {@code deviceObjInstant} property.
   * @see #deviceObjInstant
   */
  public void setDeviceObjInstant(int v) { setInt(deviceObjInstant, v, null); }

////////////////////////////////////////////////////////////////
// Property "objInstance"
////////////////////////////////////////////////////////////////

  /**
   * Slot for the {@code objInstance} property.
   * @see #getObjInstance
   * @see #setObjInstance
   */
  public static final Property objInstance = newProperty(0, -1, null);

  /**
   * Get the {@code objInstance} property.
   * @see #objInstance
   */
  public int getObjInstance() { return getInt(objInstance); }

  /**
   * Set the {@code objInstance} property.
   * @see #objInstance
   */
  public void setObjInstance(int v) { setInt(objInstance, v, null); }

////////////////////////////////////////////////////////////////
// Property "objectType"
////////////////////////////////////////////////////////////////

  /**
   * Slot for the {@code objectType} property.
   * @see #getObjectType
   * @see #setObjectType
   */
  public static final Property objectType = newProperty(0, BBacnetObjectType.DEFAULT, null);

  /**
   * Get the {@code objectType} property.
   * @see #objectType
   */
  public BBacnetObjectType getObjectType() { return (BBacnetObjectType)get(objectType); }

  /**
   * Set the {@code objectType} property.
   * @see #objectType
   */
  public void setObjectType(BBacnetObjectType v) { set(objectType, v, null); }

////////////////////////////////////////////////////////////////
// Property "description"
////////////////////////////////////////////////////////////////

  /**
   * Slot for the {@code description} property.
   * @see #getDescription
   * @see #setDescription
   */
  public static final Property description = newProperty(0, "", null);

  /**
   * Get the {@code description} property.
   * @see #description
   */
  public String getDescription() { return getString(description); }

  /**
   * Set the {@code description} property.
   * @see #description
   */
  public void setDescription(String v) { setString(description, v, null); }

////////////////////////////////////////////////////////////////
// Property "presentValueDefault"
////////////////////////////////////////////////////////////////

  /**
   * Slot for the {@code presentValueDefault} property.
   * @see #getPresentValueDefault
   * @see #setPresentValueDefault
   */
  public static final Property presentValueDefault = newProperty(0, "", null);

  /**
   * Get the {@code presentValueDefault} property.
   * @see #presentValueDefault
   */
  public String getPresentValueDefault() { return getString(presentValueDefault); }

  /**
   * Set the {@code presentValueDefault} property.
   * @see #presentValueDefault
   */
  public void setPresentValueDefault(String v) { setString(presentValueDefault, v, null); }

////////////////////////////////////////////////////////////////
// Property "minPresentValue"
////////////////////////////////////////////////////////////////

  /**
   * Slot for the {@code minPresentValue} property.
   * @see #getMinPresentValue
   * @see #setMinPresentValue
   */
  public static final Property minPresentValue = newProperty(0, Double.NaN, null);

  /**
   * Get the {@code minPresentValue} property.
   * @see #minPresentValue
   */
  public double getMinPresentValue() { return getDouble(minPresentValue); }

  /**
   * Set the {@code minPresentValue} property.
   * @see #minPresentValue
   */
  public void setMinPresentValue(double v) { setDouble(minPresentValue, v, null); }

////////////////////////////////////////////////////////////////
// Property "maxPresentValue"
////////////////////////////////////////////////////////////////

  /**
   * Slot for the {@code maxPresentValue} property.
   * @see #getMaxPresentValue
   * @see #setMaxPresentValue
   */
  public static final Property maxPresentValue = newProperty(0, Double.NaN, null);

  /**
   * Get the {@code maxPresentValue} property.
   * @see #maxPresentValue
   */
  public double getMaxPresentValue() { return getDouble(maxPresentValue); }

  /**
   * Set the {@code maxPresentValue} property.
   * @see #maxPresentValue
   */
  public void setMaxPresentValue(double v) { setDouble(maxPresentValue, v, null); }

////////////////////////////////////////////////////////////////
// Property "settable"
////////////////////////////////////////////////////////////////

  /**
   * Slot for the {@code settable} property.
   * @see #getSettable
   * @see #setSettable
   */
  public static final Property settable = newProperty(0, false, null);

  /**
   * Get the {@code settable} property.
   * @see #settable
   */
  public boolean getSettable() { return getBoolean(settable); }

  /**
   * Set the {@code settable} property.
   * @see #settable
   */
  public void setSettable(boolean v) { setBoolean(settable, v, null); }

////////////////////////////////////////////////////////////////
// Property "cov"
////////////////////////////////////////////////////////////////

  /**
   * Slot for the {@code cov} property.
   * @see #getCov
   * @see #setCov
   */
  public static final Property cov = newProperty(0, false, null);

  /**
   * Get the {@code cov} property.
   * @see #cov
   */
  public boolean getCov() { return getBoolean(cov); }

  /**
   * Set the {@code cov} property.
   * @see #cov
   */
  public void setCov(boolean v) { setBoolean(cov, v, null); }

////////////////////////////////////////////////////////////////
// Property "lowLimit"
////////////////////////////////////////////////////////////////

  /**
   * Slot for the {@code lowLimit} property.
   * @see #getLowLimit
   * @see #setLowLimit
   */
  public static final Property lowLimit = newProperty(0, Double.NaN, null);

  /**
   * Get the {@code lowLimit} property.
   * @see #lowLimit
   */
  public double getLowLimit() { return getDouble(lowLimit); }

  /**
   * Set the {@code lowLimit} property.
   * @see #lowLimit
   */
  public void setLowLimit(double v) { setDouble(lowLimit, v, null); }

////////////////////////////////////////////////////////////////
// Property "hiLimit"
////////////////////////////////////////////////////////////////

  /**
   * Slot for the {@code hiLimit} property.
   * @see #getHiLimit
   * @see #setHiLimit
   */
  public static final Property hiLimit = newProperty(0, Double.NaN, null);

  /**
   * Get the {@code hiLimit} property.
   * @see #hiLimit
   */
  public double getHiLimit() { return getDouble(hiLimit); }

  /**
   * Set the {@code hiLimit} property.
   * @see #hiLimit
   */
  public void setHiLimit(double v) { setDouble(hiLimit, v, null); }

////////////////////////////////////////////////////////////////
// Property "stateTextRange"
////////////////////////////////////////////////////////////////

  /**
   * Slot for the {@code stateTextRange} property.
   * @see #getStateTextRange
   * @see #setStateTextRange
   */
  public static final Property stateTextRange = newProperty(0, BEnumRange.DEFAULT, null);

  /**
   * Get the {@code stateTextRange} property.
   * @see #stateTextRange
   */
  public BEnumRange getStateTextRange() { return (BEnumRange)get(stateTextRange); }

  /**
   * Set the {@code stateTextRange} property.
   * @see #stateTextRange
   */
  public void setStateTextRange(BEnumRange v) { set(stateTextRange, v, null); }

////////////////////////////////////////////////////////////////
// Property "units"
////////////////////////////////////////////////////////////////

  /**
   * Slot for the {@code units} property.
   * @see #getUnits
   * @see #setUnits
   */
  public static final Property units = newProperty(0, BFacets.DEFAULT, null);

  /**
   * Get the {@code units} property.
   * @see #units
   */
  public BFacets getUnits() { return (BFacets)get(units); }

  /**
   * Set the {@code units} property.
   * @see #units
   */
  public void setUnits(BFacets v) { set(units, v, null); }

////////////////////////////////////////////////////////////////
// Property "vendorSpecificAddress"
////////////////////////////////////////////////////////////////

  /**
   * Slot for the {@code vendorSpecificAddress} property.
   * @see #getVendorSpecificAddress
   * @see #setVendorSpecificAddress
   */
  public static final Property vendorSpecificAddress = newProperty(0, "", null);

  /**
   * Get the {@code vendorSpecificAddress} property.
   * @see #vendorSpecificAddress
   */
  public String getVendorSpecificAddress() { return getString(vendorSpecificAddress); }

  /**
   * Set the {@code vendorSpecificAddress} property.
   * @see #vendorSpecificAddress
   */
  public void setVendorSpecificAddress(String v) { setString(vendorSpecificAddress, v, null); }

////////////////////////////////////////////////////////////////
// Property "notificationClass"
////////////////////////////////////////////////////////////////

  /**
   * Slot for the {@code notificationClass} property.
   * @see #getNotificationClass
   * @see #setNotificationClass
   */
  public static final Property notificationClass = newProperty(0, -1, null);

  /**
   * Get the {@code notificationClass} property.
   * @see #notificationClass
   */
  public int getNotificationClass() { return getInt(notificationClass); }

  /**
   * Set the {@code notificationClass} property.
   * @see #notificationClass
   */
  public void setNotificationClass(int v) { setInt(notificationClass, v, null); }

//region Type

@Override
public Type getType() { return TYPE; }
// TYPE must follow the Property fields above, because Sys.loadType reads the slots this class
// declares.
public static final Type TYPE = Sys.loadType(BEdeRecord.class);

//endregion Type

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/
   /**
    * Convenience method for checking if a record represents a device
    */
   public boolean isDevice()
   {
      // The test compares against the device object type only. A record still holding the default
      // objectType counts as a device only if that default equals device.
      return BBacnetObjectType.device.equals(getObjectType());
   }
}
