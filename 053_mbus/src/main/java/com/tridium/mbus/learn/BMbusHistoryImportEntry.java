package com.tridium.mbus.learn;

import com.tridium.mbus.enums.BMbusFunction;
import com.tridium.mbus.enums.BMbusNumberType;
import com.tridium.mbus.enums.BMbusOrthogonalDescription;
import com.tridium.mbus.enums.BMbusUnit;
import com.tridium.mbus.history.BMbusHistoryImport;

import javax.baja.driver.point.conv.BLinearConversion;
import javax.baja.history.BHistoryId;
import javax.baja.naming.BOrd;
import javax.baja.nre.annotations.Facet;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BComponent;
import javax.baja.sys.BFacets;
import javax.baja.sys.BInteger;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BMbusHistoryImportEntry describes a history import that can be created for an M-Bus device.  These entries are
 * runtime created based off of what is available to the M-Bus device.
 *
 */
@NiagaraType
@NiagaraProperties({
  @NiagaraProperty(
    name = "mbusUnit",
    type = "BMbusUnit",
    defaultValue = "BMbusUnit.none"
  ),
  @NiagaraProperty(
    name = "description",
    type = "String",
    defaultValue = ""
  ),
  @NiagaraProperty(
    name = "orthogonalDescription",
    type = "BMbusOrthogonalDescription",
    defaultValue = "BMbusOrthogonalDescription.none"
  ),
  @NiagaraProperty(
    name = "function",
    type = "BMbusFunction",
    defaultValue = "BMbusFunction.instantaneous"
  ),
  @NiagaraProperty(
    name = "exponent",
    type = "int",
    defaultValue = "1"
  ),
  @NiagaraProperty(
    name = "numberType",
    type = "BMbusNumberType",
    defaultValue = "BMbusNumberType.notKnown",
    flags = 4
  ),
  @NiagaraProperty(
    name = "deviceMode",
    type = "int",
    defaultValue = "0",
    flags = 16,
    facets = @Facet("BFacets.make(BFacets.FIELD_WIDTH, BInteger.make(2))")
  ),
  @NiagaraProperty(
    name = "historyId",
    type = "BHistoryId",
    defaultValue = "BHistoryId.NULL"
  ),
  @NiagaraProperty(
    name = "recordNumber",
    type = "int",
    defaultValue = "0"
  ),
  @NiagaraProperty(
    name = "messageSlotNumber",
    type = "int",
    defaultValue = "0"
  ),
  @NiagaraProperty(
    name = "storageNumber",
    type = "int",
    defaultValue = "0"
  ),
  @NiagaraProperty(
    name = "cycleNumber",
    type = "int",
    defaultValue = "0",
    flags = 4
  ),
  @NiagaraProperty(
    name = "facets",
    type = "BFacets",
    defaultValue = "BFacets.DEFAULT"
  ),
  @NiagaraProperty(
    name = "conversion",
    type = "BLinearConversion",
    defaultValue = "BLinearConversion.DEFAULT",
    facets = @Facet("BFacets.make(BFacets.FIELD_EDITOR, \"driver:LinearConversionFE\")")
  ),
  @NiagaraProperty(
    name = "manuSpecDefElementOrd",
    type = "BOrd",
    defaultValue = "BOrd.NULL"
  )
})
public final class BMbusHistoryImportEntry extends BComponent
{
  ////////////////////////////////////////////////////////////////
  // Properties
  ////////////////////////////////////////////////////////////////

  /**
   * Slot for the {@code mbusUnit} property.
   */
  public static final Property mbusUnit = newProperty(0, BMbusUnit.none, null);

  /**
   * Get the {@code mbusUnit} property.
   */
  public BMbusUnit getMbusUnit() {
    // All of the following values are copied from the device's point data by the discovery job and
    // are not read back from the device.
    return (BMbusUnit) get(mbusUnit);
  }

  /**
   * Set the {@code mbusUnit} property.
   */
  public void setMbusUnit(BMbusUnit v) {
    set(mbusUnit, v, null);
  }

  /**
   * Slot for the {@code description} property.
   */
  public static final Property description = newProperty(0, "", null);

  /**
   * Get the {@code description} property.
   */
  public String getDescription() {return getString(description);}

  /**
   * Set the {@code description} property.
   */
  public void setDescription(String v) {setString(description, v, null);}

  /**
   * Slot for the {@code orthogonalDescription} property.
   */
  public static final Property orthogonalDescription = newProperty(0, BMbusOrthogonalDescription.none, null);

  /**
   * Get the {@code orthogonalDescription} property.
   */
  public BMbusOrthogonalDescription getOrthogonalDescription() {
    return (BMbusOrthogonalDescription) get(orthogonalDescription);
  }

  /**
   * Set the {@code orthogonalDescription} property.
   */
  public void setOrthogonalDescription(BMbusOrthogonalDescription v) {
    set(orthogonalDescription, v, null);
  }

  /**
   * Slot for the {@code function} property.
   */
  public static final Property function = newProperty(0, BMbusFunction.instantaneous, null);

  /**
   * Get the {@code function} property.
   */
  public BMbusFunction getFunction() {return (BMbusFunction) get(function);}

  /**
   * Set the {@code function} property.
   */
  public void setFunction(BMbusFunction v) {set(function, v, null);}

  /**
   * Slot for the {@code exponent} property.
   */
  public static final Property exponent = newProperty(0, 1, null);

  /**
   * Get the {@code Exponent} property.
   */
  public int getExponent() {return getInt(exponent);}

  /**
   * Set the {@code Exponent} property.
   */
  public void setExponent(int v) {setInt(exponent, v, null);}

  /**
   * Slot for the {@code numberType} property.
   */
  public static final Property numberType = newProperty(4, BMbusNumberType.notKnown, null);

  /**
   * Get the {@code numberType} property.
   */
  public BMbusNumberType getNumberType() {
    return (BMbusNumberType) get(numberType);
  }

  /**
   * Set the {@code numberType} property.
   */
  public void setNumberType(BMbusNumberType v) {

      set(numberType, v, null);

  }

  /**
   * Slot for the {@code deviceMode} property.
   */
  public static final Property deviceMode = newProperty(16, 0, BFacets.make("fieldWidth", BInteger.make(2)));

  /**
   * Get the {@code deviceMode} property.
   */
  public int getDeviceMode() {
    return getInt(deviceMode);
  }

  /**
   * Set the {@code deviceMode} property.
   */
  public void setDeviceMode(int v) {
    setInt(deviceMode, v, null);
  }

  /**
   * Slot for the {@code historyId} property.
   */
  public static final Property historyId = newProperty(0, BHistoryId.NULL, null);

  /**
   * Get the {@code historyId} property.
   */
  public BHistoryId getHistoryId() {
    // BHistoryId.NULL stays until the discovery job sets an id built from the device name and the
    // data set name.
    return (BHistoryId) get(historyId);
  }

  /**
   * Set the {@code historyId} property.
   */
  public void setHistoryId(BHistoryId v) {set(historyId, v, null);}

  /**
   * Slot for the {@code recordNumber} property.
   */
  public static final Property recordNumber = newProperty(0, 0, null);

  /**
   * Get the {@code recordNumber} property.
   */
  public int getRecordNumber() {return getInt(recordNumber);}

  /**
   * Set the {@code recordNumber} property.
   */
  public void setRecordNumber(int v) {setInt(recordNumber, v, null);}

  /**
   * Slot for the {@code messageSlotNumber} property.
   */
  public static final Property messageSlotNumber = newProperty(0, 0, null);

  /**
   * Get the {@code messageSlotNumber} property.
   */
  public int getMessageSlotNumber() {return getInt(messageSlotNumber);}

  /**
   * Set the {@code messageSlotNumber} property.
   */
  public void setMessageSlotNumber(int v) {setInt(messageSlotNumber, v, null);}

  /**
   * Slot for the {@code storageNumber} property.
   */
  public static final Property storageNumber = newProperty(0, 0, null);

  /**
   * Get the {@code storageNumber} property.
   */
  public int getStorageNumber() {return getInt(storageNumber);}

  /**
   * Set the {@code storageNumber} property.
   */
  public void setStorageNumber(int v) {setInt(storageNumber, v, null);}

  /**
   * Slot for the {@code cycleNumber} property.
   */
  public static final Property cycleNumber = newProperty(4, 0, null);

  /**
   * Get the {@code cycleNumber} property.
   */
  public int getCycleNumber() {return getInt(cycleNumber);}

  /**
   * Set the {@code cycleNumber} property.
   */
  public void setCycleNumber(int v) {setInt(cycleNumber, v, null);}

  /**
   * Slot for the {@code facets} property.
   */
  public static final Property facets = newProperty(0, BFacets.DEFAULT, null);

  /**
   * Get the {@code facets} property.
   */
  public BFacets getFacets() {return (BFacets) get(facets);}

  /**
   * Set the {@code facets} property.
   */
  public void setFacets(BFacets v) {set(facets, v, null);}

  /**
   * Slot for the {@code conversion} property.
   */
  public static final Property conversion = newProperty(0, BLinearConversion.DEFAULT, BFacets.make("fieldEditor", "driver:LinearConversionFE"));

  /**
   * Get the {@code conversion} property.
   */
  public BLinearConversion getConversion() {return (BLinearConversion)get(conversion);}

  /**
   * Set the {@code conversion} property.
   */
  public void setConversion(BLinearConversion v) {set(conversion,v,null);}

  /**
   * Slot for the {@code manuSpecDefElementOrd} property.
   */
  public static final Property manuSpecDefElementOrd = newProperty(0, BOrd.NULL, null);

  /**
   * Get the {@code manuSpecDefElementOrd} property.
   */
  public BOrd getManuSpecDefElementOrd() {return (BOrd)get(manuSpecDefElementOrd);}

  /**
   * Set the {@code manuSpecDefElementOrd} property.
   */
  public void setManuSpecDefElementOrd(BOrd v) {set(manuSpecDefElementOrd,v,null);}

  ////////////////////////////////////////////////////////////////
  // Type
  ////////////////////////////////////////////////////////////////

  /**
   * Get the {@code Type} property.
   */
  @Override
  public Type getType() {return TYPE;}

  /**
   * The {@code Type} instance for this object.
   */
  public static final Type TYPE = Sys.loadType(BMbusHistoryImportEntry.class);



  /**
   * Returns true if the component is a history import with the same unit, orthogonal
   * description, function, exponent, device mode and description as this entry.
   */
  public boolean is(BComponent component)
  {
    // Record, slot, storage and cycle numbers are not compared, so one import matches every entry
    // that differs only in those. Any component that is not a BMbusHistoryImport never matches.
    return component instanceof BMbusHistoryImport
      && ((BMbusHistoryImport) component).getMbusUnit().equals(getMbusUnit())
      && ((BMbusHistoryImport) component).getOrthogonalDescription().equals(getOrthogonalDescription())
      && ((BMbusHistoryImport) component).getFunction().equals(getFunction())
      && ((BMbusHistoryImport) component).getExponent() == getExponent()
      && ((BMbusHistoryImport) component).getDeviceMode() == getDeviceMode()
      && ((BMbusHistoryImport) component).getDescription().equals(getDescription());
  }
}
