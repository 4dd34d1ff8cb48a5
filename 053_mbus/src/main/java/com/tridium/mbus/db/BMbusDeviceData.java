/*
 * Holds one M-Bus device's identity, addressing, link settings and flags as Niagara properties,
 * plus a variable set of BMbusPointData records kept as dynamic child properties. The full
 * constructor fills the fixed properties, then walks the supplied records and adds each one as a
 * dynamic slot unless an already added record matches it on eight fields. getDynamicPointData is
 * both the read path for callers and the duplicate check's view of the slots added so far, so the
 * set grows one record at a time.
 */
package com.tridium.mbus.db;

import com.tridium.mbus.BMbusConfig;
import com.tridium.mbus.enums.BMbusAddressing;
import com.tridium.mbus.enums.BMbusBaudRate;
import com.tridium.mbus.enums.BMbusDeviceTypeId;
import com.tridium.mbus.enums.BMbusFunction;
import com.tridium.mbus.enums.BMbusOrthogonalDescription;
import com.tridium.mbus.enums.BMbusUnit;
import com.tridium.mbus.utils.MbusToolkit;

import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.util.Array;
import javax.baja.sys.BComponent;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
@NiagaraProperties({
  // Each entry here matches a static Property field below by name, type, default and flag value
  // (0, 1 or 4), so a change to a default or flag has to be made in both places.
  @NiagaraProperty(
    name = "modelName",
    type = "String",
    defaultValue = ""
  ),
  @NiagaraProperty(
    name = "primaryAddress",
    type = "int",
    defaultValue = "0"
  ),
  @NiagaraProperty(
    name = "secondaryAddress",
    type = "String",
    defaultValue = "",
    flags = 1
  ),
  @NiagaraProperty(
    name = "addressMode",
    type = "BMbusAddressing",
    defaultValue = "BMbusAddressing.primary"
  ),
  @NiagaraProperty(
    name = "identNumber",
    type = "String",
    defaultValue = "",
    flags = 1
  ),
  @NiagaraProperty(
    name = "manufacturer",
    type = "String",
    defaultValue = "",
    flags = 1
  ),
  @NiagaraProperty(
    name = "versionNumber",
    type = "int",
    defaultValue = "0",
    flags = 1
  ),
  @NiagaraProperty(
    name = "deviceTypeId",
    type = "BMbusDeviceTypeId",
    defaultValue = "BMbusDeviceTypeId.other",
    flags = 1
  ),
  @NiagaraProperty(
    name = "baudRate",
    type = "BMbusBaudRate",
    defaultValue = "BMbusBaudRate.baud300",
    flags = 1
  ),
  @NiagaraProperty(
    name = "pointData",
    type = "BMbusPointData",
    defaultValue = "new BMbusPointData()"
  ),
  @NiagaraProperty(
    name = "pointDataInvalid",
    type = "boolean",
    defaultValue = "false",
    flags = 4
  ),
  @NiagaraProperty(
    name = "fcBitState",
    type = "boolean",
    defaultValue = "false",
    flags = 4
  ),
  @NiagaraProperty(
    name = "fcBitInUse",
    type = "boolean",
    defaultValue = "false"
  ),
  @NiagaraProperty(
    name = "justDetected",
    type = "boolean",
    defaultValue = "false"
  ),
  @NiagaraProperty(
    name = "txRxMbusConfig",
    type = "BMbusConfig",
    defaultValue = "new BMbusConfig()"
  )
})
/**
 * Device information. 
 */
public final class BMbusDeviceData
  extends BComponent
{
  public static final Property modelName = newProperty(0, "", null);

  public String getModelName() {
    return getString(modelName);
  }

  public void setModelName(String v) {
    setString(modelName, v, null);
  }

  public static final Property primaryAddress = newProperty(0, 0, null);

  public int getPrimaryAddress() {
    return getInt(primaryAddress);
  }

  public void setPrimaryAddress(int v) {
    setInt(primaryAddress, v, null);
  }

  // Carries flag value 1, as do identNumber, manufacturer, versionNumber, deviceTypeId and
  // baudRate, which the full constructor sets from its arguments.
  public static final Property secondaryAddress = newProperty(1, "", null);

  public String getSecondaryAddress() {
    return getString(secondaryAddress);
  }

  public void setSecondaryAddress(String v) {
    setString(secondaryAddress, v, null);
  }

  public static final Property addressMode = newProperty(0, BMbusAddressing.primary, null);

  public BMbusAddressing getAddressMode() {
    return (BMbusAddressing)get(addressMode);
  }

  public void setAddressMode(BMbusAddressing v) {
    set(addressMode, v, null);
  }

  public static final Property identNumber = newProperty(1, "", null);

  public String getIdentNumber() {
    return getString(identNumber);
  }

  public void setIdentNumber(String v) {
    setString(identNumber, v, null);
  }

  public static final Property manufacturer = newProperty(1, "", null);

  public String getManufacturer() {
    return getString(manufacturer);
  }

  public void setManufacturer(String v) {
    setString(manufacturer, v, null);
  }

  public static final Property versionNumber = newProperty(1, 0, null);

  public int getVersionNumber() {
    return getInt(versionNumber);
  }

  public void setVersionNumber(int v) {
    setInt(versionNumber, v, null);
  }

  public static final Property deviceTypeId = newProperty(1, BMbusDeviceTypeId.other, null);

  public BMbusDeviceTypeId getDeviceTypeId() {
    return (BMbusDeviceTypeId)get(deviceTypeId);
  }

  public void setDeviceTypeId(BMbusDeviceTypeId v) {
    set(deviceTypeId, v, null);
  }

  public static final Property baudRate = newProperty(1, BMbusBaudRate.baud300, null);

  public BMbusBaudRate getBaudRate() {
    return (BMbusBaudRate)get(baudRate);
  }

  public void setBaudRate(BMbusBaudRate v) {
    set(baudRate, v, null);
  }

  // This frozen slot keeps a default BMbusPointData and is never filled by the constructor;
  // getDynamicPointData skips it because it reads only dynamic properties.
  public static final Property pointData = newProperty(0, new BMbusPointData(), null);

  public BMbusPointData getPointData() {
    return (BMbusPointData)get(pointData);
  }

  public void setPointData(BMbusPointData v) {
    set(pointData, v, null);
  }

  // pointDataInvalid and fcBitState carry flag value 4; the full constructor sets fcBitState, and
  // nothing in this class sets pointDataInvalid.
  public static final Property pointDataInvalid = newProperty(4, false, null);

  public boolean getPointDataInvalid() {
    return getBoolean(pointDataInvalid);
  }

  public void setPointDataInvalid(boolean v) {
    setBoolean(pointDataInvalid, v, null);
  }

  public static final Property fcBitState = newProperty(4, false, null);

  public boolean getFcBitState() {
    return getBoolean(fcBitState);
  }

  public void setFcBitState(boolean v) {
    setBoolean(fcBitState, v, null);
  }

  public static final Property fcBitInUse = newProperty(0, false, null);

  public boolean getFcBitInUse() {
    return getBoolean(fcBitInUse);
  }

  public void setFcBitInUse(boolean v) {
    setBoolean(fcBitInUse, v, null);
  }

  // Neither the full constructor nor any other code in this class sets justDetected, modelName or
  // txRxMbusConfig, so these keep their defaults here.
  public static final Property justDetected = newProperty(0, false, null);

  public boolean getJustDetected() {
    return getBoolean(justDetected);
  }

  public void setJustDetected(boolean v) {
    setBoolean(justDetected, v, null);
  }

  public static final Property txRxMbusConfig = newProperty(0, new BMbusConfig(), null);

  public BMbusConfig getTxRxMbusConfig() {
    return (BMbusConfig)get(txRxMbusConfig);
  }

  public void setTxRxMbusConfig(BMbusConfig v) {
    set(txRxMbusConfig, v, null);
  }

  @Override
  public Type getType() {
    return TYPE;
  }
  
  public static final Type TYPE = Sys.loadType(BMbusDeviceData.class);

  /**
   * Empty constructor for instanciating
   */
  public BMbusDeviceData() { }


  // Fixed properties are set first, then the records are added in array order; a null
  // inputPointData throws, and an empty array leaves the device with no dynamic points.
  public BMbusDeviceData(int    inputPrimaryAddress,
                         String inputSecondaryAddress,
                         String inputIdentNumber,
                         String inputManufacturer,
                         int    inputVersionNumber,
                         BMbusDeviceTypeId inputDeviceTypeId,
                         BMbusBaudRate  inputBaudRate,
                         BMbusPointData []  inputPointData,
                         boolean inputFcBitState,
                         boolean inputFcBitInUse,
                         BMbusAddressing inputAddressMode) {

    setPrimaryAddress(       inputPrimaryAddress);
    setSecondaryAddress(     inputSecondaryAddress);
    setIdentNumber(          inputIdentNumber);
    setManufacturer(         inputManufacturer);
    setVersionNumber(        inputVersionNumber);
    setDeviceTypeId(         inputDeviceTypeId);
    setBaudRate(             inputBaudRate);
    setFcBitState(           inputFcBitState);
    setFcBitInUse(           inputFcBitInUse);
    setAddressMode(         inputAddressMode);
    // Each input record is checked against the records already added, and the input instance
    // itself is what gets added as a child slot.
    for(int i=0; i<inputPointData.length; i++) {
      String inputDescriptionHold = inputPointData[i].getDescription();
      BMbusOrthogonalDescription inputOrthoDescriptionHold = inputPointData[i].getOrthogonalDescription();
      BMbusFunction   inputFunction =  inputPointData[i].getFunction();
      BMbusUnit       inputUnitHold =  inputPointData[i].getUnit();
      int inputRecordNumberHold =      inputPointData[i].getRecordNumber();
      int inputExponent =              inputPointData[i].getExponent();
      int inputCycleNumberHold =       inputPointData[i].getCycleNumber();
      int inputStorageNumberHold =     inputPointData[i].getStorageNumber();
      int inputMessageSlotNumber =     inputPointData[i].getMessageSlotNumber();
      int inputReadoutModeNumber =     inputPointData[i].getDeviceMode();
      // Read again on every pass so a record is also compared with those added earlier in this
      // same loop, which makes the check quadratic in the record count.
      BMbusPointData[] currentPointData = getDynamicPointData();
      boolean match = false;

      // skip records that duplicate an already added point
      for(int j=0; j<currentPointData.length; j++) {
        // Exponent and message slot number are not compared, so two records that differ only there
        // count as duplicates and the first one wins; for example, records equal in every compared
        // field with exponents -3 and -2 keep only the -3 one.
        if(currentPointData[j].getUnit().equals(inputUnitHold) &&
           currentPointData[j].getDescription().equals(inputDescriptionHold) &&
           currentPointData[j].getOrthogonalDescription().equals(inputOrthoDescriptionHold) &&
           currentPointData[j].getFunction().equals(inputFunction) &&
           currentPointData[j].getStorageNumber() == inputStorageNumberHold &&
           currentPointData[j].getCycleNumber() == inputCycleNumberHold &&
           currentPointData[j].getDeviceMode() == inputReadoutModeNumber &&
           currentPointData[j].getRecordNumber() == inputRecordNumberHold){
          match = true;
          break;
        }
      }

      // Duplicates are dropped with only a trace line, so callers get no signal that a record was
      // skipped.
      if (match == false) {
        if (MbusToolkit.isTraceOn())
          MbusToolkit.trace("BMbusDeviceData: adding in " + inputDescriptionHold + ", unit = " + inputUnitHold + ", ortho = " + inputOrthoDescriptionHold + ", function = " + inputFunction +
                                        ", exponent = " + inputExponent +
                                        ", store = " + inputStorageNumberHold +
                                        ", rec = " + inputRecordNumberHold +
                                        ", cycle = " + inputCycleNumberHold +
                                        ", slot = " + inputMessageSlotNumber +
                                        ", mode = " + inputReadoutModeNumber);
        // The trailing "?" asks the component for a unique slot name built from "pointData", so
        // many records can share that base name without clashing with the frozen slot.
        add(pointData.getName()+"?", inputPointData[i], 1);
      } else if (MbusToolkit.isTraceOn())
        MbusToolkit.trace("BMbusDeviceData: Duplicate records, Units = " + inputUnitHold + "; Desc = " + inputDescriptionHold);
    }
  }
  
  // Collects every dynamic property whose value type is BMbusPointData, in the order the component
  // returns its dynamic properties, which the constructor's add order feeds.
  public BMbusPointData[] getDynamicPointData(){
    Property[] props = getDynamicPropertiesArray();
    Array<BMbusPointData> pointDataList = new Array<BMbusPointData>(BMbusPointData.class);
	
    for( int i = 0; i < props.length; i++){
      // The check is exact Type equality, so a dynamic property of any other type, including a
      // subtype of BMbusPointData, is left out.
      if(props[i].getType().equals(BMbusPointData.TYPE)){
        pointDataList.add((BMbusPointData)get(props[i]));
      }
    }
    
    // trim returns a typed array sized to the matches, which is zero-length when the device has no
    // dynamic point records.
    return pointDataList.trim();

  }
}
