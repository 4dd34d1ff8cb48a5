package com.tridium.mbus.learn;

import com.tridium.mbus.BMbusConfig;
import com.tridium.mbus.BMbusDevice;
import com.tridium.mbus.enums.BMbusAddressing;
import com.tridium.mbus.enums.BMbusBaudRate;
import com.tridium.mbus.enums.BMbusDeviceTypeId;

import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BComponent;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * One discovered device shown in the learn table; is() matches it to existing BMbusDevice
 * components.
 */
@NiagaraType(
)
@NiagaraProperties({
  // These annotations are the source for the hand-written slots below; keep the names, defaults
  // and flags the same in both places.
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
    defaultValue = ""
  ),
  @NiagaraProperty(
    name = "addressMode",
    type = "BMbusAddressing",
    defaultValue = "BMbusAddressing.primary"
  ),
  @NiagaraProperty(
    name = "cycleQuantity",
    type = "int",
    defaultValue = "1",
    flags = 16
  ),
  @NiagaraProperty(
    name = "resetRequired",
    type = "boolean",
    defaultValue = "true"
  ),
  @NiagaraProperty(
    name = "fcBitInUse",
    type = "boolean",
    defaultValue = "false"
  ),
  @NiagaraProperty(
    name = "fcBitState",
    type = "boolean",
    defaultValue = "false"
  ),
  @NiagaraProperty(
    name = "identNumber",
    type = "String",
    defaultValue = "",
    flags = 4
  ),
  @NiagaraProperty(
    name = "manufacturer",
    type = "String",
    defaultValue = ""
  ),
  @NiagaraProperty(
    name = "versionNumber",
    type = "int",
    defaultValue = "0",
    flags = 4
  ),
  @NiagaraProperty(
    name = "deviceTypeId",
    type = "BMbusDeviceTypeId",
    defaultValue = "BMbusDeviceTypeId.other"
  ),
  @NiagaraProperty(
    name = "baudRate",
    type = "BMbusBaudRate",
    defaultValue = "BMbusBaudRate.baud300",
    flags = 1
  ),
  @NiagaraProperty(
    name = "txRxMbusConfig",
    type = "BMbusConfig",
    defaultValue = "new BMbusConfig()"
  )
})
public final class BMbusDeviceEntry
  extends BComponent
{
  //region Property "modelName"
  /**
   * Slot for the {@code modelName} property.
   * @see #getModelName
   * @see #setModelName
   */
  @SuppressWarnings( {"FieldCanBeLocal", "PackageVisibleField", "MismatchedReadAndWriteOfArray"} )
  public final static Property modelName = newProperty(0, "", null);

  /**
   * Get the {@code modelName} property.
   * @see #modelName
   */
  public String getModelName() { return getString(modelName); }

  /**
   * Set the {@code modelName} property.
   * @see #modelName
   */
  public void setModelName(String v) { setString(modelName, v, null); }
  //endregion Property "modelName"

  //region Property "primaryAddress"
  /**
   * Slot for the {@code primaryAddress} property.
   * @see #getPrimaryAddress
   * @see #setPrimaryAddress
   */
  @SuppressWarnings( {"FieldCanBeLocal", "PackageVisibleField", "MismatchedReadAndWriteOfArray"} )
  public final static Property primaryAddress = newProperty(0, 0, null);

  /**
   * Get the {@code primaryAddress} property.
   * @see #primaryAddress
   */
  public int getPrimaryAddress() { return getInt(primaryAddress); }

  /**
   * Set the {@code primaryAddress} property.
   * @see #primaryAddress
   */
  public void setPrimaryAddress(int v) { setInt(primaryAddress, v, null); }
  //endregion Property "primaryAddress"

  //region Property "secondaryAddress"
  /**
   * Slot for the {@code secondaryAddress} property.
   * @see #getSecondaryAddress
   * @see #setSecondaryAddress
   */
  @SuppressWarnings( {"FieldCanBeLocal", "PackageVisibleField", "MismatchedReadAndWriteOfArray"} )
  public final static Property secondaryAddress = newProperty(0, "", null);

  /**
   * Get the {@code secondaryAddress} property.
   * @see #secondaryAddress
   */
  public String getSecondaryAddress() { return getString(secondaryAddress); }

  /**
   * Set the {@code secondaryAddress} property.
   * @see #secondaryAddress
   */
  public void setSecondaryAddress(String v) { setString(secondaryAddress, v, null); }
  //endregion Property "secondaryAddress"

  //region Property "addressMode"
  /**
   * Slot for the {@code addressMode} property.
   * @see #getAddressMode
   * @see #setAddressMode
   */
  @SuppressWarnings( {"FieldCanBeLocal", "PackageVisibleField", "MismatchedReadAndWriteOfArray"} )
  public final static Property addressMode = newProperty(0, BMbusAddressing.primary, null);

  /**
   * Get the {@code addressMode} property.
   * @see #addressMode
   */
  public BMbusAddressing getAddressMode() { return (BMbusAddressing)get(addressMode); }

  /**
   * Set the {@code addressMode} property.
   * @see #addressMode
   */
  public void setAddressMode(BMbusAddressing v) { set(addressMode, v, null); }
  //endregion Property "addressMode"

  //region Property "cycleQuantity"
  /**
   * Slot for the {@code cycleQuantity} property.
   * @see #getCycleQuantity
   * @see #setCycleQuantity
   */
  @SuppressWarnings( {"FieldCanBeLocal", "PackageVisibleField", "MismatchedReadAndWriteOfArray"} )
  public final static Property cycleQuantity = newProperty(16, 1, null);

  /**
   * Get the {@code cycleQuantity} property.
   * @see #cycleQuantity
   */
  public int getCycleQuantity() { return getInt(cycleQuantity); }

  /**
   * Set the {@code cycleQuantity} property.
   * @see #cycleQuantity
   */
  public void setCycleQuantity(int v) { setInt(cycleQuantity, v, null); }
  //endregion Property "cycleQuantity"

  //region Property "resetRequired"
  /**
   * Slot for the {@code resetRequired} property.
   * @see #getResetRequired
   * @see #setResetRequired
   */
  @SuppressWarnings( {"FieldCanBeLocal", "PackageVisibleField", "MismatchedReadAndWriteOfArray"} )
  public final static Property resetRequired = newProperty(0, true, null);

  /**
   * Get the {@code resetRequired} property.
   * @see #resetRequired
   */
  public boolean getResetRequired() { return getBoolean(resetRequired); }

  /**
   * Set the {@code resetRequired} property.
   * @see #resetRequired
   */
  public void setResetRequired(boolean v) { setBoolean(resetRequired, v, null); }
  //endregion Property "resetRequired"

  //region Property "fcBitInUse"
  /**
   * Slot for the {@code fcBitInUse} property.
   * @see #getFcBitInUse
   * @see #setFcBitInUse
   */
  @SuppressWarnings( {"FieldCanBeLocal", "PackageVisibleField", "MismatchedReadAndWriteOfArray"} )
  public final static Property fcBitInUse = newProperty(0, false, null);

  /**
   * Get the {@code fcBitInUse} property.
   * @see #fcBitInUse
   */
  public boolean getFcBitInUse() { return getBoolean(fcBitInUse); }

  /**
   * Set the {@code fcBitInUse} property.
   * @see #fcBitInUse
   */
  public void setFcBitInUse(boolean v) { setBoolean(fcBitInUse, v, null); }
  //endregion Property "fcBitInUse"

  //region Property "fcBitState"
  /**
   * Slot for the {@code fcBitState} property.
   * @see #getFcBitState
   * @see #setFcBitState
   */
  @SuppressWarnings( {"FieldCanBeLocal", "PackageVisibleField", "MismatchedReadAndWriteOfArray"} )
  public final static Property fcBitState = newProperty(0, false, null);

  /**
   * Get the {@code fcBitState} property.
   * @see #fcBitState
   */
  public boolean getFcBitState() { return getBoolean(fcBitState); }

  /**
   * Set the {@code fcBitState} property.
   * @see #fcBitState
   */
  public void setFcBitState(boolean v) { setBoolean(fcBitState, v, null); }
  //endregion Property "fcBitState"

  //region Property "identNumber"
  /**
   * Slot for the {@code identNumber} property.
   * @see #getIdentNumber
   * @see #setIdentNumber
   */
  @SuppressWarnings( {"FieldCanBeLocal", "PackageVisibleField", "MismatchedReadAndWriteOfArray"} )
  public final static Property identNumber = newProperty(4, "", null);

  /**
   * Get the {@code identNumber} property.
   * @see #identNumber
   */
  public String getIdentNumber() { return getString(identNumber); }

  /**
   * Set the {@code identNumber} property.
   * @see #identNumber
   */
  public void setIdentNumber(String v) { setString(identNumber, v, null); }
  //endregion Property "identNumber"

  //region Property "manufacturer"
  /**
   * Slot for the {@code manufacturer} property.
   * @see #getManufacturer
   * @see #setManufacturer
   */
  @SuppressWarnings( {"FieldCanBeLocal", "PackageVisibleField", "MismatchedReadAndWriteOfArray"} )
  public final static Property manufacturer = newProperty(0, "", null);

  /**
   * Get the {@code manufacturer} property.
   * @see #manufacturer
   */
  public String getManufacturer() { return getString(manufacturer); }

  /**
   * Set the {@code manufacturer} property.
   * @see #manufacturer
   */
  public void setManufacturer(String v) { setString(manufacturer, v, null); }
  //endregion Property "manufacturer"

  //region Property "versionNumber"
  /**
   * Slot for the {@code versionNumber} property.
   * @see #getVersionNumber
   * @see #setVersionNumber
   */
  @SuppressWarnings( {"FieldCanBeLocal", "PackageVisibleField", "MismatchedReadAndWriteOfArray"} )
  public final static Property versionNumber = newProperty(4, 0, null);

  /**
   * Get the {@code versionNumber} property.
   * @see #versionNumber
   */
  public int getVersionNumber() { return getInt(versionNumber); }

  /**
   * Set the {@code versionNumber} property.
   * @see #versionNumber
   */
  public void setVersionNumber(int v) { setInt(versionNumber, v, null); }
  //endregion Property "versionNumber"

  //region Property "deviceTypeId"
  /**
   * Slot for the {@code deviceTypeId} property.
   * @see #getDeviceTypeId
   * @see #setDeviceTypeId
   */
  @SuppressWarnings( {"FieldCanBeLocal", "PackageVisibleField", "MismatchedReadAndWriteOfArray"} )
  public final static Property deviceTypeId = newProperty(0, BMbusDeviceTypeId.other, null);

  /**
   * Get the {@code deviceTypeId} property.
   * @see #deviceTypeId
   */
  public BMbusDeviceTypeId getDeviceTypeId() { return (BMbusDeviceTypeId)get(deviceTypeId); }

  /**
   * Set the {@code deviceTypeId} property.
   * @see #deviceTypeId
   */
  public void setDeviceTypeId(BMbusDeviceTypeId v) { set(deviceTypeId, v, null); }
  //endregion Property "deviceTypeId"

  //region Property "baudRate"
  /**
   * Slot for the {@code baudRate} property.
   * @see #getBaudRate
   * @see #setBaudRate
   */
  @SuppressWarnings( {"FieldCanBeLocal", "PackageVisibleField", "MismatchedReadAndWriteOfArray"} )
  public final static Property baudRate = newProperty(1, BMbusBaudRate.baud300, null);

  /**
   * Get the {@code baudRate} property.
   * @see #baudRate
   */
  public BMbusBaudRate getBaudRate() { return (BMbusBaudRate)get(baudRate); }

  /**
   * Set the {@code baudRate} property.
   * @see #baudRate
   */
  public void setBaudRate(BMbusBaudRate v) { set(baudRate, v, null); }
  //endregion Property "baudRate"

  //region Property "txRxMbusConfig"
  /**
   * Slot for the {@code txRxMbusConfig} property.
   * @see #getTxRxMbusConfig
   * @see #setTxRxMbusConfig
   */
  @SuppressWarnings( {"FieldCanBeLocal", "PackageVisibleField", "MismatchedReadAndWriteOfArray"} )
  public final static Property txRxMbusConfig = newProperty(0, new BMbusConfig(), null);

  /**
   * Get the {@code txRxMbusConfig} property.
   * @see #txRxMbusConfig
   */
  public BMbusConfig getTxRxMbusConfig() { return (BMbusConfig)get(txRxMbusConfig); }

  /**
   * Set the {@code txRxMbusConfig} property.
   * @see #txRxMbusConfig
   */
  public void setTxRxMbusConfig(BMbusConfig v) { set(txRxMbusConfig, v, null); }
  //endregion Property "txRxMbusConfig"

  //region Type
  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BMbusDeviceEntry.class);
  //endregion Type


  /**
   * Compare this entry to the provided component.
   *
   * @param component - component to compare to the current object.
   *
   * @return True if the objects represent the same device.
   */
  public boolean is(BComponent component)
  {
    // Only BMbusDevice components can match; every other type returns false.
    if (component instanceof BMbusDevice)
    {
      BMbusDevice device = (BMbusDevice)component;

      // Check the model name first
      if (!device.getModelName().equals("") && device.getModelName().equals(getModelName()))
      {
        // A model name matches first, but only when the device's model name is not empty, so empty
        // names never pair with each other.
        return true;
      }

      // If the device is being discovered by secondary then can only compare on secondary
      if (getPrimaryAddress() == 253)
      {
        // Primary address 253 means the entry was found by secondary address, so its primary
        // address says nothing and only the secondary address is compared.
        if (device.getSecondaryAddress().equals(getSecondaryAddress()))
        {
          return true;
        }
      }
      else if (device.getPrimaryAddress() == getPrimaryAddress())
      {
        // In primary mode a matching primary address is enough; secondary addresses are not
        // checked.
        return true;
      }
    }

    return false;
  }

}
