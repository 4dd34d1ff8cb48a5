package com.tridium.mbus;

import com.tridium.basicdriver.BBasicDevice;
import com.tridium.mbus.actionArgSets.BLivePointSearchDiscoverOptions;
import com.tridium.mbus.comm.MBusTxTimings;
import com.tridium.mbus.db.BMbusNetworkDatabase;
import com.tridium.mbus.enums.BMbusAddressing;
import com.tridium.mbus.enums.BMbusAppReset;
import com.tridium.mbus.enums.BMbusBaudRate;
import com.tridium.mbus.enums.BMbusDeviceTypeId;
import com.tridium.mbus.enums.BMbusHeaderTypes;
import com.tridium.mbus.enums.BMbusTestControl;
import com.tridium.mbus.history.BMbusHistoryDeviceExt;
import com.tridium.mbus.jobs.BMbusAssignAddressJob;
import com.tridium.mbus.jobs.BMbusLivePointSearchDiscoveryJob;
import com.tridium.mbus.messages.MbusLongFrameMessage;
import com.tridium.mbus.messages.MbusReceivedLongFrame;
import com.tridium.mbus.messages.MbusReqSkeMessage;
import com.tridium.mbus.messages.MbusReqUd1Message;
import com.tridium.mbus.messages.MbusReqUd2Message;
import com.tridium.mbus.messages.MbusResponseMessage;
import com.tridium.mbus.messages.MbusSndNkeMessage;
import com.tridium.mbus.messages.MbusSndUdMessage;
import com.tridium.mbus.point.BMbusPointDeviceExt;
import com.tridium.mbus.types.BMbusCommand;
import com.tridium.mbus.utils.MbusLogInputOutput;
import com.tridium.mbus.utils.MbusToolkit;

import javax.baja.driver.util.BPollFrequency;
import javax.baja.naming.BOrd;
import javax.baja.nre.annotations.Facet;
import javax.baja.nre.annotations.NiagaraAction;
import javax.baja.nre.annotations.NiagaraActions;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.spy.SpyWriter;
import javax.baja.sys.Action;
import javax.baja.sys.BComponent;
import javax.baja.sys.BFacets;
import javax.baja.sys.BInteger;
import javax.baja.sys.BRelTime;
import javax.baja.sys.BValue;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.IFuture;
import javax.baja.util.Invocation;

/**
 * BMbusDevice is the Niagara representation of a single M Bus meter on an M Bus network.
 *
 */
@NiagaraType
@NiagaraProperties({
  @NiagaraProperty(
      name = "mbusConfig",
      type = "BMbusConfig",
      defaultValue = "new BMbusConfig()",
      flags = 264
  ),
  @NiagaraProperty(
      name = "modelName",
      type = "String",
      defaultValue = ""
  ),
  @NiagaraProperty(
      name = "pollFrequency",
      type = "BPollFrequency",
      defaultValue = "BPollFrequency.normal"
  ),
  @NiagaraProperty(
      name = "baudRate",
      type = "BMbusBaudRate",
      defaultValue = "BMbusBaudRate.baud300"
  ),
  @NiagaraProperty(
      name = "primaryAddress",
      type = "int",
      defaultValue = "0",
      facets = @Facet(
          value = "BFacets.make(BFacets.MIN, BInteger.make(MbusConst.MIN_PRIMARY), "
              + "BFacets.MAX, BInteger.make(MbusConst.MAX_PRIMARY), "
              + "BFacets.FIELD_WIDTH, BInteger.make(3))"
      )
  ),
  @NiagaraProperty(
      name = "secondaryAddress",
      type = "String",
      defaultValue = "",
      facets = @Facet(
          value = "BFacets.make(BFacets.FIELD_WIDTH, BInteger.make(16))"
      )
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
      flags = 5
  ),
  @NiagaraProperty(
      name = "resetRequired",
      type = "boolean",
      defaultValue = "true",
      flags = 4
  ),
  @NiagaraProperty(
      name = "resetRequiredForPing",
      type = "boolean",
      defaultValue = "true",
      flags = 4
  ),
  @NiagaraProperty(
      name = "inhibitPing",
      type = "boolean",
      defaultValue = "false",
      flags = 4
  ),
  @NiagaraProperty(
      name = "fcBitState",
      type = "boolean",
      defaultValue = "false",
      flags = 1
  ),
  @NiagaraProperty(
      name = "fcBitInUse",
      type = "boolean",
      defaultValue = "true"
  ),
  @NiagaraProperty(
      name = "reqSkeCapable",
      type = "boolean",
      defaultValue = "false"
  ),
  @NiagaraProperty(
      name = "identNumber",
      type = "String",
      defaultValue = "",
      facets = @Facet(
          value = "BFacets.make(BFacets.FIELD_WIDTH, BInteger.make(8))"
      ),
      flags = 1
  ),
  @NiagaraProperty(
      name = "manufacturer",
      type = "String",
      defaultValue = "",
      facets = @Facet(
          value = "BFacets.make(BFacets.FIELD_WIDTH, BInteger.make(3))"
      ),
      flags = 1
  ),
  @NiagaraProperty(
      name = "manufString",
      type = "String",
      defaultValue = "",
      flags = 4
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
      name = "applicationResetType",
      type = "BMbusAppReset",
      defaultValue = "BMbusAppReset.all",
      flags = 4
  ),
  @NiagaraProperty(
      name = "subTelegramNumber",
      type = "int",
      defaultValue = "0",
      flags = 4
  ),
  @NiagaraProperty(
      name = "history",
      type = "BMbusHistoryDeviceExt",
      defaultValue = "new BMbusHistoryDeviceExt()",
      flags = 0
  ),
  @NiagaraProperty(
      name = "points",
      type = "BMbusPointDeviceExt",
      defaultValue = "new BMbusPointDeviceExt()",
      flags = 0
  ),
  @NiagaraProperty(
      name = "headerType",
      type = "BMbusHeaderTypes",
      defaultValue = "BMbusHeaderTypes.asMessage",
      flags = 0
  ),
  @NiagaraProperty(
      name = "maxInputsPerCycleCount",
      type = "int",
      defaultValue = "0",
      flags = 4
  ),
  @NiagaraProperty(
      name = "allowMultipleRecords",
      type = "boolean",
      defaultValue = "true",
      flags = 5
  ),
  @NiagaraProperty(
      name = "maxSpecialFunctionReads",
      type = "int",
      defaultValue = "1000",
      flags = 5
  ),
  @NiagaraProperty(
      name = "commandHidden",
      type = "BMbusCommand",
      defaultValue = "new BMbusCommand()",
      flags = 4
  ),
  @NiagaraProperty(
      name = "fabricationNumber",
      type = "String",
      defaultValue = "",
      facets = @Facet(
          value = "BFacets.make(BFacets.FIELD_WIDTH, BInteger.make(8))"
      ),
      flags = 1
  ),
  @NiagaraProperty(
      name = "readoutModeNumber",
      type = "int",
      defaultValue = "0",
      facets = @Facet(
          value = "BFacets.make(BFacets.FIELD_WIDTH, BInteger.make(2))"
      ),
      flags = 1
  ),
  @NiagaraProperty(
      name = "mbusMeterStatusDescription",
      type = "String",
      defaultValue = "No status Input",
      flags = 1
  ),
  @NiagaraProperty(
      name = "manufacturerStatusBit5",
      type = "boolean",
      defaultValue = "false",
      flags = 5
  ),
  @NiagaraProperty(
      name = "manufacturerStatusBit6",
      type = "boolean",
      defaultValue = "false",
      flags = 5
  ),
  @NiagaraProperty(
      name = "manufacturerStatusBit7",
      type = "boolean",
      defaultValue = "false",
      flags = 5
  )
})
@NiagaraActions( {
  @NiagaraAction(
      name = "resetDatalink",
      flags = 16
  ),
  @NiagaraAction(
      name = "resetApplication",
      flags = 16
  ),
  @NiagaraAction(
      name = "removeFromDatabase",
      flags = 16
  ),
  @NiagaraAction(
      name = "alarmProtocol",
      flags = 16
  ),
  @NiagaraAction(
      name = "assignAddress",
      parameterType = "BInteger",
      defaultValue = "BInteger.DEFAULT",
      flags = 128,
      facets = @Facet(
          value = "BFacets.make(BFacets.MIN, BInteger.make(MbusConst.MIN_PRIMARY), "
              + "BFacets.MAX, BInteger.make(MbusConst.MAX_PRIMARY))"
      )
  ),
  @NiagaraAction(
      name = "calculateTimeForConcurrentReads",
      parameterType = "BInteger",
      defaultValue = "BInteger.make(0)",
      returnType = "BRelTime",
      flags = 2052
  ),
  @NiagaraAction(
      name = "submitLivePointsDiscoveryJob",
      parameterType = "BLivePointSearchDiscoverOptions",
      defaultValue = "new BLivePointSearchDiscoverOptions()",
      returnType = "BOrd",
      flags = 4
  ),
  @NiagaraAction(
      name = "optimiseReads",
      flags = 280
  )
}
)
public final class BMbusDevice
  extends BBasicDevice {

////////////////////////////////////////////////////////////////
// Components
////////////////////////////////////////////////////////////////

  /**
   * The M-bus config object configures how this driver interacts with the M-bus network.
   *
   * @default {[ new BMbusConfig() ]}
   */
  public static final Property mbusConfig = newProperty(264, new BMbusConfig(), null);

  /**
   * Get the {@code mbusConfig} property.
   *
   * @see com.tridium.mbus.BMbusDevice#mbusConfig
   */
  public BMbusConfig getMbusConfig() {
    return (BMbusConfig) get(mbusConfig);
  }

  /**
   * Set the {@code mbusConfig} property.
   *
   * @see com.tridium.mbus.BMbusDevice#mbusConfig
   */
  public void setMbusConfig(BMbusConfig v) {
    set(mbusConfig, v, null);
  }

////////////////////////////////////////////////////////////////
// Properties
////////////////////////////////////////////////////////////////

  /**
   * The device model name. It is how the device is mapped to the network database.
   *
   * @default {[]}
   */
  public static final Property modelName = newProperty(0, "", null);

  /**
   * Get the {@code modelName} property.
   *
   * @see com.tridium.mbus.BMbusDevice#modelName
   */
  public String getModelName() {
    return getString(modelName);
  }

  /**
   * Set the {@code modelName} property.
   *
   * @see com.tridium.mbus.BMbusDevice#modelName
   */
  public void setModelName(String v) {
    setString(modelName, v, null);
  }

  /**
   * Nominal frequency to poll data from the meter.
   *
   * @default {[ BPollFrequency.normal ]}
   */
  public static final Property pollFrequency = newProperty(0, BPollFrequency.normal, null);

  /**
   * Get the {@code pollFrequency} property.
   *
   * @see com.tridium.mbus.BMbusDevice#pollFrequency
   */
  public BPollFrequency getPollFrequency() {
    return (BPollFrequency)get(pollFrequency);
  }

  /**
   * Set the {@code pollFrequency} property.
   *
   * @see com.tridium.mbus.BMbusDevice#pollFrequency
   */
  public void setPollFrequency(BPollFrequency v) {
    set(pollFrequency, v, null);
  }

  /**
   * The baud rate used to communicate with the meter.
   *
   * @default {[ BMbusBaudRate.baud300 ]}
   */
  public static final Property baudRate = newProperty(0, BMbusBaudRate.baud300, null);

  /**
   * Get the {@code baudRate} property.
   *
   * @see com.tridium.mbus.BMbusDevice#baudRate
   */
  public BMbusBaudRate getBaudRate() {
    return (BMbusBaudRate)get(baudRate);
  }

  /**
   * Set the {@code baudRate} property.
   *
   * @see com.tridium.mbus.BMbusDevice#baudRate
   */
  public void setBaudRate(BMbusBaudRate v) {
    set(baudRate, v, null);
  }

  /**
   * The number assigned to this connection at primary (one-to-one) address mode. 0-250 is valid.
   *
   * @default {[ 0 ]}
   */
  public static final Property primaryAddress = newProperty(0, 0,
    BFacets.make("min", BInteger.make(0),
        "max", BInteger.make(250),
        "fieldWidth", BInteger.make(3)
    )
  );

  /**
   * Get the {@code primaryAddress} property.
   *
   * @see com.tridium.mbus.BMbusDevice#primaryAddress
   */
  public int getPrimaryAddress() {
    return getInt(primaryAddress);
  }

  /**
   * Set the {@code primaryAddress} property.
   *
   * @see com.tridium.mbus.BMbusDevice#primaryAddress
   */
  public void setPrimaryAddress(int v) {
    setInt(primaryAddress, v, null);
  }

  /**
   * The address used for this connection in secondary address mode, up to 16 characters.
   *
   * @default {[]}
   */
  public static final Property secondaryAddress = newProperty(0, "",
  BFacets.make("fieldWidth", BInteger.make(16) ));

  /**
   * Get the {@code secondaryAddress} property.
   *
   * @see com.tridium.mbus.BMbusDevice#secondaryAddress
   */
  public String getSecondaryAddress() {
    return getString(secondaryAddress);
  }

  /**
   * Set the {@code secondaryAddress} property.
   * @see com.tridium.mbus.BMbusDevice#secondaryAddress
   */
  public void setSecondaryAddress(String v) {
    setString(secondaryAddress, v, null);
  }

  /**
   * Selects whether the device is addressed by its primary or its secondary address.
   *
   * @default {[ BMbusAddressing.primary ]}
   */
  public static final Property addressMode = newProperty(0, BMbusAddressing.primary, null);

  /**
   * Get the {@code addressMode} property.
   *
   * @see com.tridium.mbus.BMbusDevice#addressMode
   */
  public BMbusAddressing getAddressMode() {
    return (BMbusAddressing)get(addressMode);
  }
  /**
   * Set the {@code addressMode} property.
   *
   * @see com.tridium.mbus.BMbusDevice#addressMode
   */
  public void setAddressMode(BMbusAddressing v) {
    set(addressMode, v, null);
  }

  /**
   * Used internally; reset to 1 when reads are optimised. This property is hidden.
   *
   * @default { [1] }
   */
  public static final Property cycleQuantity = newProperty(5, 1, null);

  /**
   * Get the {@code cycleQuantity} property.
   *
   * @see com.tridium.mbus.BMbusDevice#cycleQuantity
   */
  public int getCycleQuantity() {
    return getInt(cycleQuantity);
  }

  /**
   * Set the {@code cycleQuantity} property.
   *
   * @see com.tridium.mbus.BMbusDevice#cycleQuantity
   */
  public void setCycleQuantity(int v) {
    setInt(cycleQuantity, v, null);
  }

  /**
   * Whether a reset precedes reads of the device; taken into account when calculating read times.
   *
   * @default {[ true ]}
   */
  public static final Property resetRequired = newProperty(4, true, null);

  /**
   * Get the {@code resetRequired} property.
   *
   * @see com.tridium.mbus.BMbusDevice#resetRequired
   */
  public boolean getResetRequired() {
    return getBoolean(resetRequired);
  }

  /**
   * Set the {@code resetRequired} property.
   *
   * @see com.tridium.mbus.BMbusDevice#resetRequired
   */
  public void setResetRequired(boolean v) {
    setBoolean(resetRequired, v, null);
  }

  /**
   * This property determines if a reset is required in pings or not.
   *
   * @default {[ true ]}
   */
  public static final Property resetRequiredForPing = newProperty(4, true, null);

  /**
   * Get the {@code resetRequiredForPing} property.
   *
   * @see com.tridium.mbus.BMbusDevice#resetRequiredForPing
   */
  public boolean getResetRequiredForPing() {
    return getBoolean(resetRequiredForPing);
  }

  /**
   * Set the {@code resetRequiredForPing} property.
   *
   * @see com.tridium.mbus.BMbusDevice#resetRequiredForPing
   */
  public void setResetRequiredForPing(boolean v) {
    setBoolean(resetRequiredForPing, v, null);
  }

  /**
   * Pinging the device can be inhibited by marking this as true.
   *
   * @default {[ false ]}
   */
  public static final Property inhibitPing = newProperty(4, false, null);

  /**
   * Get the {@code inhibitPing} property.
   *
   * @see com.tridium.mbus.BMbusDevice#inhibitPing
   */
  public boolean getInhibitPing() {
    return getBoolean(inhibitPing);
  }

  /**
   * Set the {@code inhibitPing} property.
   *
   * @see com.tridium.mbus.BMbusDevice#inhibitPing
   */
  public void setInhibitPing(boolean v) {
    setBoolean(inhibitPing, v, null);
  }

  /**
   * Store the state of the fcBit between uses.
   *
   * @default {[ false ]}
   */
  public static final Property fcBitState = newProperty(1, false, null);

  /**
   * Get the {@code fcBitState} property.
   *
   * @see com.tridium.mbus.BMbusDevice#fcBitState
   */
  public boolean getFcBitState() {
    return getBoolean(fcBitState);
  }

  /**
   * Set the {@code fcBitState} property.
   *
   * @see com.tridium.mbus.BMbusDevice#fcBitState
   */
  public void setFcBitState(boolean v) {
    setBoolean(fcBitState, v, null);
  }

  /**
   * Whether the frame count bit is in use for this device.
   *
   * @default {[ true ]}
   */
  public static final Property fcBitInUse = newProperty(0, true, null);

  /**
   * Get the {@code fcBitInUse} property.
   *
   * @see com.tridium.mbus.BMbusDevice#fcBitInUse
   */
  public boolean getFcBitInUse() {
    return getBoolean(fcBitInUse);
  }

  /**
   * Set the {@code fcBitInUse} property.
   *
   * @see com.tridium.mbus.BMbusDevice#fcBitInUse
   */
  public void setFcBitInUse(boolean v) {
    setBoolean(fcBitInUse, v, null);
  }

  /**
   * This device can/cannot handle receipt of master messages with REQ_SKE requests.
   *
   * @default { [ false ] }
   */
  public static final Property reqSkeCapable = newProperty(0, false, null);

  /**
   * Get the {@code reqSkeCapable} property.
   *
   * @see com.tridium.mbus.BMbusDevice#reqSkeCapable
   */
  public boolean getReqSkeCapable() {
    return getBoolean(reqSkeCapable);
  }

  /**
   * Set the {@code reqSkeCapable} property.
   *
   * @see com.tridium.mbus.BMbusDevice#reqSkeCapable
   */
  public void setReqSkeCapable(boolean v) {
    setBoolean(reqSkeCapable, v, null);
  }

  /**
   * The 8 digit identification number of the meter. This property is read only, managed by the driver.
   * @default {[ ]}
   */
  public static final Property identNumber = newProperty(1, "",
    BFacets.make("fieldWidth", BInteger.make(8) ));

  /**
   * Get the {@code identNumber} property.
   *
   * @see com.tridium.mbus.BMbusDevice#identNumber
   */
  public String getIdentNumber() {
    return getString(identNumber);
  }

  /**
   * Set the {@code identNumber} property.
   *
   * @see com.tridium.mbus.BMbusDevice#identNumber
   */
  public void setIdentNumber(String v) {
    setString(identNumber, v, null);
  }

  /**
   * The 3 digit manufacturer field. This property is read only, managed by the driver.
   * @default { "" }
   */
  public static final Property manufacturer = newProperty(1, "",
    BFacets.make("fieldWidth", BInteger.make(3) ));

  /**
   * Get the {@code manufacturer} property.
   *
   * @see com.tridium.mbus.BMbusDevice#manufacturer
   */
  public String getManufacturer() {
    return getString(manufacturer);
  }

  /**
   * Set the {@code manufacturer} property.
   *
   * @see com.tridium.mbus.BMbusDevice#manufacturer
   */
  public void setManufacturer(String v) {
    setString(manufacturer, v, null);
  }

  /**
   * A possible description of the manufacturer.
   *
   * @default {[ "" ]}
   */
  public static final Property manufString = newProperty(4, "", null);

  /**
   * Get the {@code manufString} property.
   *
   * @see com.tridium.mbus.BMbusDevice#manufString
   */
  public String getManufString() {
    return getString(manufString);
  }

  /**
   * Set the {@code manufString} property.
   *
   * @see com.tridium.mbus.BMbusDevice#manufString
   */
  public void setManufString(String v) {
    setString(manufString, v, null);
  }

  /**
   * The version number of the device.
   *
   * @default {[ 0 ]}
   */
  public static final Property versionNumber = newProperty(4, 0, null);

  /**
   * Get the {@code versionNumber} property.
   *
   * @see com.tridium.mbus.BMbusDevice#versionNumber
   */
  public int getVersionNumber() {
    return getInt(versionNumber);
  }

  /**
   * Set the {@code versionNumber} property.
   *
   * @see com.tridium.mbus.BMbusDevice#versionNumber
   */
  public void setVersionNumber(int v) {
    setInt(versionNumber, v, null);
  }

  /**
   * The category of device.
   * @default {[BMbusDeviceTypeId.other]}
   */
  public static final Property deviceTypeId = newProperty(0, BMbusDeviceTypeId.other, null);

  /**
   * Get the {@code deviceTypeId} property.
   *
   * @see com.tridium.mbus.BMbusDevice#deviceTypeId
   */
  public BMbusDeviceTypeId getDeviceTypeId() {
    return (BMbusDeviceTypeId)get(deviceTypeId);
  }

  /**
   * Set the {@code deviceTypeId} property.
   *
   * @see com.tridium.mbus.BMbusDevice#deviceTypeId
   */
  public void setDeviceTypeId(BMbusDeviceTypeId v) {
    set(deviceTypeId, v, null);
  }

  /**
   * How much of the application to reset when the resetApplication action is invoked. This property is hidden.
   *
   * @default {[ BMbusAppReset.all ]}
   */
  public static final Property applicationResetType = newProperty(4, BMbusAppReset.all, null);

  /**
   * Get the {@code applicationResetType} property.
   *
   * @see com.tridium.mbus.BMbusDevice#applicationResetType
   */
  public BMbusAppReset getApplicationResetType() {
    return (BMbusAppReset)get(applicationResetType);
  }

  /**
   * Set the {@code applicationResetType} property.
   *
   * @see com.tridium.mbus.BMbusDevice#applicationResetType
   */
  public void setApplicationResetType(BMbusAppReset v) {
    set(applicationResetType, v, null);
  }

  /**
   * The sub-telegram number sent along with an application reset. This property is hidden.
   *
   * @default {[ 0 ]}
   */
  public static final Property subTelegramNumber = newProperty(4, 0, null);

  /**
   * Get the {@code subTelegramNumber} property.
   *
   * @see com.tridium.mbus.BMbusDevice#subTelegramNumber
   */
  public int getSubTelegramNumber() {
    return getInt(subTelegramNumber);
  }

  /**
   * Set the {@code subTelegramNumber} property.
   *
   * @see com.tridium.mbus.BMbusDevice#subTelegramNumber
   */
  public void setSubTelegramNumber(int v) {
    setInt(subTelegramNumber, v, null);
  }

  /**
   * The Mbus history points under this device.
   *
   * @default {[new BMbusHistoryDeviceExt()]}
   */
  public static final Property history = newProperty(0, new BMbusHistoryDeviceExt(), null);

  /**
   * Get the {@code history} property.
   *
   * @see com.tridium.mbus.BMbusDevice#history
   */
  public BMbusHistoryDeviceExt getHistory() {
    return (BMbusHistoryDeviceExt)get(history);
  }

  /**
   * Set the {@code history} property.
   *
   * @see com.tridium.mbus.BMbusDevice#history
   */
  public void setHistory(BMbusHistoryDeviceExt v) {
    set(history, v, null);
  }

  /**
   * The Mbus real-time points under this device.
   *
   * @default {[new BMbusPointDeviceExt()]}
   */
  public static final Property points = newProperty(0, new BMbusPointDeviceExt(), null);

  /**
   * Get the {@code points} property.
   *
   * @see com.tridium.mbus.BMbusDevice#points
   */
  public BMbusPointDeviceExt getPoints() {
    return (BMbusPointDeviceExt)get(points);
  }

  /**
   * Set the {@code points} property.
   *
   * @see com.tridium.mbus.BMbusDevice#points
   */
  public void setPoints(BMbusPointDeviceExt v) {
    set(points, v, null);
  }

  /**
   * The frame header type. Changing it clears the stored device information.
   *
   * @default {[BMbusHeaderTypes.asMessage]}
   */
  public static final Property headerType = newProperty(0, BMbusHeaderTypes.asMessage, null);

  /**
   * Get the {@code headerType} property.
   *
   * @see com.tridium.mbus.BMbusDevice#headerType
   */
  public BMbusHeaderTypes getHeaderType() {
    return (BMbusHeaderTypes)get(headerType);
  }

  /**
   * Set the {@code headerType} property.
   *
   * @see com.tridium.mbus.BMbusDevice#headerType
   */
  public void setHeaderType(BMbusHeaderTypes v) {
    set(headerType, v, null);
  }

  /**
   * The maximum number of inputs per cycle. This value is hidden.
   *
   * @default {[0]}
   */
  public static final Property maxInputsPerCycleCount = newProperty(4, 0, null);

  /**
   * Get the {@code maxInputsPerCycleCount} property.
   *
   * @see com.tridium.mbus.BMbusDevice#maxInputsPerCycleCount
   */
  public int getMaxInputsPerCycleCount() {
    return getInt(maxInputsPerCycleCount);
  }

  /**
   * Set the {@code maxInputsPerCycleCount} property.
   *
   * @see com.tridium.mbus.BMbusDevice#maxInputsPerCycleCount
   */
  public void setMaxInputsPerCycleCount(int v) {
    setInt(maxInputsPerCycleCount, v, null);
  }


  /**
   * Whether multiple records are read from the device. Set by optimiseReads from the points' requirements.
   *
   * @default {[true]}
   */
  public static final Property allowMultipleRecords = newProperty(5, true, null);

  /**
   * Get the {@code allowMultipleRecords} property.
   *
   * @see com.tridium.mbus.BMbusDevice#allowMultipleRecords
   */
  public boolean getAllowMultipleRecords() {
    return getBoolean(allowMultipleRecords);
  }

  /**
   * Set the {@code allowMultipleRecords} property.
   *
   * @see com.tridium.mbus.BMbusDevice#allowMultipleRecords
   */
  public void setAllowMultipleRecords(boolean v) {
    setBoolean(allowMultipleRecords, v, null);
  }

  /**
   * The maximum number of additional reads. Set by optimiseReads from the points' requirements.
   *
   * @default{[1000]}
   */
  public static final Property maxSpecialFunctionReads = newProperty(5, 1000, null);

  /**
   * Get the {@code maxSpecialFunctionReads} property.
   *
   * @see com.tridium.mbus.BMbusDevice#maxSpecialFunctionReads
   */
  public int getMaxSpecialFunctionReads() {
    return getInt(maxSpecialFunctionReads);
  }

  /**
   * Set the {@code maxSpecialFunctionReads} property.
   *
   * @see com.tridium.mbus.BMbusDevice#maxSpecialFunctionReads
   */
  public void setMaxSpecialFunctionReads(int v) {
    setInt(maxSpecialFunctionReads, v, null);
  }


  /**
   * A hidden M-bus command holder for this device.
   *
   * @default { [ new BMbusCommand() ] }
   */
  public static final Property commandHidden = newProperty(4, new BMbusCommand(), null);

  /**
   * Get the {@code commandHidden} property.
   *
   * @see com.tridium.mbus.BMbusDevice#commandHidden
   */
  public BMbusCommand getCommandHidden() {
    return (BMbusCommand)get(commandHidden);
  }

  /**
   * Set the {@code commandHidden} property.
   *
   * @see com.tridium.mbus.BMbusDevice#commandHidden
   */
  public void setCommandHidden(BMbusCommand v) {
    set(commandHidden, v, null);
  }

  /**
   * The 8 digit fabrication number of the meter. This property is read only, managed by the driver.
   * @default {[""]}
   */
  public static final Property fabricationNumber = newProperty(1, "",
    BFacets.make("fieldWidth", BInteger.make(8) ));

  /**
   * Get the {@code fabricationNumber} property.
   *
   * @see com.tridium.mbus.BMbusDevice#fabricationNumber
   */
  public String getFabricationNumber() {
    return getString(fabricationNumber);
  }

  /**
   * Set the {@code fabricationNumber} property.
   *
   * @see com.tridium.mbus.BMbusDevice#fabricationNumber
   */
  public void setFabricationNumber(String v) {
    setString(fabricationNumber, v, null);
  }

  /**
   * The readout mode number of the device. This value is read only, managed by the driver.
   *
   * @default {[ 0 ]}
   */
  public static final Property readoutModeNumber = newProperty(1, 0,
    BFacets.make("fieldWidth", BInteger.make(2) ));

  /**
   * Get the {@code readoutModeNumber} property.
   *
   * @see com.tridium.mbus.BMbusDevice#readoutModeNumber
   */
  public int getReadoutModeNumber() {
    return getInt(readoutModeNumber);
  }

  /**
   * Set the {@code readoutModeNumber} property.
   *
   * @see com.tridium.mbus.BMbusDevice#readoutModeNumber
   */
  public void setReadoutModeNumber(int v) {
    setInt(readoutModeNumber, v, null);
  }

  /**
   * The parsed string of the meter status. This is overwritten whenever a ping receives a long frame response.
   *
   * @default {[ "No status Input" ]}
   */
  public static final Property mbusMeterStatusDescription = newProperty(1,
    "No status Input", null);

  /**
   * Get the {@code mbusMeterStatusDescription} property.
   *
   * @see com.tridium.mbus.BMbusDevice#mbusMeterStatusDescription
   */
  public String getMbusMeterStatusDescription() {
    return getString(mbusMeterStatusDescription);
  }

  /**
   * Set the {@code mbusMeterStatusDescription} property.
   *
   * @see com.tridium.mbus.BMbusDevice#mbusMeterStatusDescription
   */
  public void setMbusMeterStatusDescription(String v) {
    setString(mbusMeterStatusDescription, v, null);
  }

  /**
   * Manufacturer specific status bit 5, taken from the meter status of a ping response.
   *
   * @default {[false]}
   */
  public static final Property manufacturerStatusBit5 = newProperty(5, false, null);

  /**
   * Get the {@code manufacturerStatusBit5} property.
   *
   * @see com.tridium.mbus.BMbusDevice#manufacturerStatusBit5
   */
  public boolean getManufacturerStatusBit5() {
    return getBoolean(manufacturerStatusBit5);
  }

  /**
   * Set the {@code manufacturerStatusBit5} property.
   *
   * @see com.tridium.mbus.BMbusDevice#manufacturerStatusBit5
   */
  public void setManufacturerStatusBit5(boolean v) {
    setBoolean(manufacturerStatusBit5, v, null);
  }

  /**
   * Manufacturer specific status bit 6, taken from the meter status of a ping response.
   *
   * @default {[false]}
   */
  public static final Property manufacturerStatusBit6 = newProperty(5, false, null);

  /**
   * Get the {@code manufacturerStatusBit6} property.
   *
   * @see com.tridium.mbus.BMbusDevice#manufacturerStatusBit6
   */
  public boolean getManufacturerStatusBit6() {
    return getBoolean(manufacturerStatusBit6);
  }

  /**
   * Set the {@code manufacturerStatusBit6} property.
   *
   * @see com.tridium.mbus.BMbusDevice#manufacturerStatusBit6
   */
  public void setManufacturerStatusBit6(boolean v) {
    setBoolean(manufacturerStatusBit6, v, null);
  }

  /**
   * Manufacturer specific status bit 7, taken from the meter status of a ping response.
   *
   * @default {[false]}
   */
  public static final Property manufacturerStatusBit7 = newProperty(5, false, null);

  /**
   * Get the {@code manufacturerStatusBit7} property.
   *
   * @see com.tridium.mbus.BMbusDevice#manufacturerStatusBit7
   */
  public boolean getManufacturerStatusBit7() {
    return getBoolean(manufacturerStatusBit7);
  }

  /**
   * Set the {@code manufacturerStatusBit7} property.
   *
   * @see com.tridium.mbus.BMbusDevice#manufacturerStatusBit7
   */
  public void setManufacturerStatusBit7(boolean v) {
    setBoolean(manufacturerStatusBit7, v, null);
  }

////////////////////////////////////////////////////////////////
// Actions
////////////////////////////////////////////////////////////////

  /**
   * This action when invoked sends a SND_NKE datagram, which resets the M-bus datalink between master
   * and slave.
   *
   */
  public static final Action resetDatalink = newAction(16, null);

  /**
   * Invoke the {@code resetDatalink} action.
   * @see com.tridium.mbus.BMbusDevice#resetDatalink
   */
  public void resetDatalink() {
    invoke(resetDatalink, null, null);
  }

  /**
   * This action when invoked sends an application reset to the device.
   *
   */
  public static final Action resetApplication = newAction(16, null);

  /**
   * Invoke the {@code resetApplication} action.
   * @see com.tridium.mbus.BMbusDevice#resetApplication
   */
  public void resetApplication() {
    invoke(resetApplication, null, null);
  }

  /**
   * Removes this device from the network database.
   *
   */
  public static final Action removeFromDatabase = newAction(16, null);

  /**
   * Invoke the {@code removeFromDatabase} action.
   * @see com.tridium.mbus.BMbusDevice#removeFromDatabase
   */
  public void removeFromDatabase() {
    invoke(removeFromDatabase, null, null);
  }

  /**
   * This action when invoked sends a REQ_UD1 msg to the device.
   *
   */
  public static final Action alarmProtocol = newAction(16, null);

  /**
   * Invoke the {@code alarmProtocol} action.
   * @see com.tridium.mbus.BMbusDevice#alarmProtocol()
   */
  public void alarmProtocol() {
    invoke(alarmProtocol, null, null);
  }

  /**
   * Assign address is an action to re-allocate the slave's primary address.
   *
   */
  public static final Action assignAddress = newAction(128, BInteger.DEFAULT,
    BFacets.make("min", BInteger.make(0),
      "max", BInteger.make(250)
    )
  );

  /**
   * Invoke the {@code assignAddress} action.
   * @see com.tridium.mbus.BMbusDevice#assignAddress
   */
  public void assignAddress(BInteger address) {
    invoke(assignAddress, address, null);
  }

  /**
   * This action calculates the minimum time needed to read the device the given number of times.
   *
   * @see com.tridium.mbus.BMbusDevice#doCalculateTimeForConcurrentReads
   */
  public static final Action calculateTimeForConcurrentReads = newAction(2052, BInteger.make(0), null);

  /**
   * Invoke the {@code calculateTimeForConcurrentReads} action.
   * @return the calculated read time
   * @see com.tridium.mbus.BMbusDevice#calculateTimeForConcurrentReads
   */
  public BRelTime calculateTimeForConcurrentReads(BInteger parameter) {
    return (BRelTime) invoke(calculateTimeForConcurrentReads, parameter, null);
  }

  /**
   * Submit a job to get discovered points based on the {@link BLivePointSearchDiscoverOptions}.
   *
   */
  public static final Action submitLivePointsDiscoveryJob = newAction(4,
    new BLivePointSearchDiscoverOptions(), null);

  /**
   * Invoke the {@code submitLivePointsDiscoveryJob} action.
   * @return the ord of the submitted job
   */
  public BOrd submitLivePointsDiscoveryJob(BLivePointSearchDiscoverOptions ptDiscoveryOpts) {
    return (BOrd)invoke(submitLivePointsDiscoveryJob, ptDiscoveryOpts, null);
  }

  /**
   * When this action is executed, the messages required by the points of this device are determined and the
   * multiple record and special function read settings are set from them.
   */
  public static final Action optimiseReads = newAction(280, null);

  /**
   * Invoke the {@code optimiseReads} action.
   * @see com.tridium.mbus.BMbusDevice#optimiseReads
   */
  public void optimiseReads() {
    invoke(optimiseReads, null, null);
  }

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BMbusDevice.class);

////////////////////////////////////////////////////////////////
// Implementation
////////////////////////////////////////////////////////////////

  @Override
  public IFuture post(Action action, BValue argument, Context cx) {
    // Ping, optimiseReads and the device actions that talk to the meter are queued on the network
    // worker rather than run on the caller's thread, so all bus traffic for the network is
    // serialised through one worker. These posts always return null, so callers get no future to
    // wait on.
    if ( action == BMbusDevice.ping ||  action == assignAddress ||
         action == resetDatalink || action == resetApplication || action == removeFromDatabase || action == alarmProtocol) {
      getMbusNetwork().getWorker().post(new Invocation(this, action, argument, cx));
      return null;
    }
    else if (action == BMbusDevice.optimiseReads) {
      // The queued counter and its decrement in doOptimiseReads share this lock, so the count
      // stays consistent between posting threads and the worker.
      synchronized (optimisedVarsSyncLock) {
        // At most two requests are counted; once the counter is above one, further requests are
        // dropped and only traced.
        if (optimisesQueued > 1) {
          if ( MbusToolkit.isTraceOn() ) {
            String deviceSp = isRunning() ? getSlotPath().toString() : "UNKNOWN DEVICE";
            MbusToolkit.trace("Maximum optimises already queued for " + deviceSp + " cancelling additional request");
          }
          return null;
        }
        // The counter is raised and the action is queued on the network worker; this branch
        // returns null.
        optimisesQueued++;
        getMbusNetwork().getWorker().post(new Invocation(this, action, argument, cx));
        return null;
      }

    }
    // Any other action, including calculateTimeForConcurrentReads and
    // submitLivePointsDiscoveryJob, goes through the default post handling.
    return super.post(action, argument, cx);
  }

  /**
   * A command, device folder, device, or M-Bus serial or TCP/IP network is a legal parent for this device.
   *
   * @param parent BComponent - the proposed parent
   * @return true if the parent is one of the legal types, else false.
   */
  @Override
  public boolean isParentLegal(BComponent parent) {
    // A device may be nested under a command, a device folder or another device, not only directly
    // under a network.
    return parent instanceof BMbusCommand || parent instanceof BMbusDeviceFolder || parent instanceof BMbusDevice ||
            parent instanceof BMbusTcpIpNetwork || parent instanceof BMbusNetwork;
  }

  /**
   * Return the Mbus network as a BAbstractMbusNetwork.
   *
   * @return BAbstractMbusNetwork network reference.
   */
  public BAbstractMbusNetwork getMbusNetwork() {
    // The cast assumes the parent network is an M-Bus network; getNetworkType below declares that
    // type to the driver framework.
    return (BAbstractMbusNetwork)getNetwork();
  }

  public Type getNetworkType()
  {
    return BAbstractMbusNetwork.TYPE;
  }

  /**
   * Hides upload and download, rationalises this device in the network database and optimises reads.
   */
  @Override
  public void started() throws Exception {
    // The base class must start first so that the network and the upload and download slots exist
    // before they are used below.
    super.started();

    // Flag value 4 is applied to both slots to hide the upload and download actions, which this
    // device does not use.
    setFlags(upload, 4);
    setFlags(download, 4);

    // The device is matched against the network database before reads are optimised, so
    // optimisation sees the current model mapping.
    getMbusNetwork().getNetworkDatabase().rationalise(this);
    // This goes through post and is queued on the network worker, not run during startup.
    optimiseReads();
  }

  /**
   * React to changes of the header type, address mode and model name.
   *
   * @param prop  Property changed
   * @param cx    Context of change
   */
  @Override
  public void changed(Property prop, Context cx) {
    super.changed(prop, cx);
    // Property changes made while the component is loading or stopped are ignored, so neither the
    // database nor the bus is touched before start.
    if (!isRunning()) {
      return;
    }

    BAbstractMbusNetwork network = getMbusNetwork();

    // A new header type makes the stored identity and point information invalid, so the database
    // entry and the identity fields are cleared.
    if (prop == headerType) {
      BMbusNetworkDatabase database = network.getNetworkDatabase();

      // The database entry is removed using the current addresses and model name, before any of
      // them are cleared below.
      database.removeDevicePointInformation(getPrimaryAddress(), getSecondaryAddress(), getModelName());
      setIdentNumber("");
      setManufacturer("");
      setVersionNumber(0);
      setDeviceTypeId(BMbusDeviceTypeId.other);
      // The secondary address is cleared only when the primary address is not 253; with 253 it is
      // kept.
      if ( getPrimaryAddress() != 253 ) {
        setSecondaryAddress("");
      }

    }

    if (prop == addressMode ) {
      // A change of address mode is checked at once with a ping, queued through post.
      ping();
    }
    else if (prop == modelName) {
      // A new model name changes how the device maps into the network database, so the mapping is
      // rebuilt.
      getMbusNetwork().getNetworkDatabase().rationalise(this);
    }
  }

  /**
   * Pings the device in the calling thread.
   *
   * @return {@code null}
   */
  public IFuture postPing() {
    // This runs synchronously on the caller's thread and does not queue on the worker, so the
    // returned future is always null.
    doPing();
    return null;
  }

  /**
   * Ping the device using primary or secondary addressing, sending a request for user data class 2 (or REQ_SKE)
   * to see if a response is received.
   *
   */
  public void doPing() {

    BAbstractMbusNetwork network = getMbusNetwork();
    // The lock key includes the handle, so each device holds its own ping lock on the shared
    // network.
    String pingCommsLock = "ping" + getHandle();

    try {
      // The lock is released on both the normal path and the exception path. doCommsLockedPing may
      // already have released it itself.
      doCommsLockedPing( network, pingCommsLock);
      network.unlockSends(pingCommsLock);
    }
    catch (Exception e) {
      if ( MbusToolkit.isTraceOn() ) {
        MbusToolkit.trace("Error pinging device", e);
      }
      network.unlockSends(pingCommsLock);
    }
  }

  /**
   * Perform the ping operation using the given comms lock
   * @param pingCommsLock To protect comms lock
   */
  public void doCommsLockedPing( BAbstractMbusNetwork network, Object pingCommsLock)
  {
    // Test mode and inhibited pings report success without any bus traffic, so such a device is
    // never marked down by pinging.
    if (!isRunning()) { return; }
    if (network.getTestMode() != BMbusTestControl.inactive) {
      pingOk();
      return;
    }

    if ( getInhibitPing()) {
      pingOk();
      return;
    }

    MbusResponseMessage rsp = null;
    // A device-level timing override is used when set; otherwise the network timings are used.
    MBusTxTimings txTimingsRef = getTxTimingsReference();

    // In secondary mode the meter is selected before any other frame. A failed select is only
    // logged here; the ping goes on, and the select is repeated after the reset below.
    if ( getAddressMode() != BMbusAddressing.primary) {
      MbusSndUdMessage selectMessage = new MbusSndUdMessage(this, network);
      selectMessage.setMessageBaudRate(getBaudRate());
      // The wait time adds 2 bytes, for the expected short acknowledgement, to the time taken to
      // send the select frame itself.
      long minRxTxTimes = MBusTxTimings.calculateTxRxTime(2L, getBaudRate());
      minRxTxTimes += MBusTxTimings.calculateTxRxTime(selectMessage, getBaudRate());

      rsp = (MbusResponseMessage)network.sendMBusSync(txTimingsRef, pingCommsLock, selectMessage, minRxTxTimes);
      // A missing response, an unsuccessful response and a collision all count as select failures.
      if (   ( rsp == null )
          || ( (rsp != null) && !rsp.getSuccessfulResponse()) || ((rsp != null) && rsp.getCollisionDetected())
         )
      {
        if (isMounted()) {
          MbusLogInputOutput.log.warning(getDisplayName(null)+": Failed to get response to initial secondary address selection "+
              ( (rsp == null) ? "" : (rsp.getCollisionDetected() ? "(COLLISION)" : ""))
          );
        }
      }
    }

    // SND_NKE is sent to address 253, which resets every selected slave, so in secondary mode the
    // select must be sent again afterwards.
    if ( getResetRequiredForPing()) {
      if (MbusLogInputOutput.log.isTraceOn()) {
        MbusLogInputOutput.log.trace("Ping Reset to Meter:- " + getPrimaryAddress() + " Sec Add= " + getSecondaryAddress());
      }
      doSendNkeAndInitDelay(txTimingsRef, pingCommsLock);

      if ( getAddressMode() != BMbusAddressing.primary) {
        MbusSndUdMessage selectMessage = new MbusSndUdMessage(this, network);
        selectMessage.setMessageBaudRate(getBaudRate());
        long minRxTxTimes = MBusTxTimings.calculateTxRxTime(2L, getBaudRate());
        minRxTxTimes += MBusTxTimings.calculateTxRxTime(selectMessage, getBaudRate());

        rsp = (MbusResponseMessage)network.sendMBusSync(txTimingsRef, pingCommsLock, selectMessage, minRxTxTimes);
        // A failed reselect after the reset ends the ping as failed. The text tells a timeout
        // apart from a collision; a null response counts as a timeout.
        if ( ( rsp == null ) || ((rsp != null) && !rsp.getSuccessfulResponse()) || ((rsp != null) && rsp.getCollisionDetected())) {
          if (isMounted()) {
            if ( (rsp != null) && rsp.getCollisionDetected() ) {
              MbusLogInputOutput.log.warning(getDisplayName(null)+": Secondary address selection collision detected");
            } else {
              MbusLogInputOutput.log.warning(getDisplayName(null)+": Secondary address selection failure");
            }
          }

          String pingFailText;
          if ( (rsp == null ) || !rsp.getCollisionDetected() )
          {
            pingFailText = "timeout - secondary address selection"; // Time out, secondary selection fail
          }
          else
          {
            pingFailText = "collision - secondary address selection"; // Collision, secondary selection collision
          }
          pingFail(pingFailText);
          // The lock is released before the early return; doPing releases it again afterwards.
          network.unlockSends(pingCommsLock);
          return;
        }
        // Once a select succeeds after the reset, the next frame starts with the frame count bit
        // set.
        setFcBitState(true);
      }
    }
    // Now establish ping
    try {
      if (MbusLogInputOutput.log.isTraceOn()) {
        MbusLogInputOutput.log.trace("Ping to Meter:- " + getPrimaryAddress() + "Sec Add= " + getSecondaryAddress());
      }
      // REQ_SKE only waits for a 2 byte reply, while REQ_UD2 allows 261 bytes for a full long
      // frame, so the timeout fits the expected response size.
      if ( getReqSkeCapable()) {
        MbusReqSkeMessage message = new MbusReqSkeMessage(this, getMbusNetwork());
        message.setMessageBaudRate(getBaudRate());
        long minRxTxTimes = MBusTxTimings.calculateTxRxTime(2L, getBaudRate());
        minRxTxTimes += MBusTxTimings.calculateTxRxTime(message, getBaudRate());

        rsp = (MbusResponseMessage)network.sendMBusSync(txTimingsRef, pingCommsLock, message, minRxTxTimes);
      } else {
        MbusReqUd2Message message = new MbusReqUd2Message(this, getMbusNetwork());
        message.setMessageBaudRate(getBaudRate());
        long minRxTxTimes = MBusTxTimings.calculateTxRxTime(261L, getBaudRate());
        minRxTxTimes += MBusTxTimings.calculateTxRxTime(message, getBaudRate());

        rsp = (MbusResponseMessage)network.sendMBusSync(txTimingsRef, pingCommsLock, message, minRxTxTimes);
      }

      // The bus lock is released before the response is parsed, so other sends are not held up by
      // the evaluation.
      network.unlockSends(pingCommsLock);
      if (rsp != null) {

        if (MbusLogInputOutput.log.isTraceOn()) {
          MbusLogInputOutput.log.trace("Input(Ping):- " + rsp.toDebugString());
        }
        pingOk();

        // A response longer than 8 bytes is taken to be a long frame, and the meter status and
        // manufacturer bits are read from it. A short acknowledgement leaves the last stored
        // status unchanged.
        if (rsp.getBytes().length > 8) {
          // Long response perform meter evaluation
          MbusReceivedLongFrame longFrameMessage = null;
          longFrameMessage =  new MbusReceivedLongFrame(rsp, getMbusNetwork(), this,
            false, 0);

          setMbusMeterStatusDescription(longFrameMessage.getStatus());
          setManufacturerStatusBit5(longFrameMessage.getStatusBit5());
          setManufacturerStatusBit6(longFrameMessage.getStatusBit6());
          setManufacturerStatusBit7(longFrameMessage.getStatusBit7());
        }
      }
      else {
        pingFail("timeout");
      }
    }
    catch (Exception e) {
      // A parse or send error after the lock is released marks the ping as failed; doPing releases
      // the lock again in any case.
      pingFail("caught exception");
      if ( MbusToolkit.isTraceOn() ) {
        MbusToolkit.trace("Error pinging device", e);
      }
    }
  }

  /**
   * Invoked this action calculates the minimum time taken to read a known quantity of concurrent messages from a device.
   *
   * @param   numberOfReadsInt the number of reads
   * @return relative time to read all points
   */
  public BRelTime doCalculateTimeForConcurrentReads(BInteger numberOfReadsInt) {

    // The result is only a lower bound. It assumes the worst-case reply of 256 bytes for each read
    // and takes no account of retries.
    int numberOfReads = numberOfReadsInt.getInt();
    long millisecondsUsed = 0;

    MBusTxTimings txTimings = getTxTimingsReference();

    // The estimate adds a 17 byte select frame and its intermessage delay only in secondary mode.
    // The ping sends a select in every mode that is not primary.
    if ( getAddressMode().equals(BMbusAddressing.secondary) ) {
      // Send the select secondary address message
      millisecondsUsed += MBusTxTimings.calculateTxRxTime(17L, getBaudRate());
      millisecondsUsed += txTimings.intermessageDelay;
    }
    // A reset adds one 5 byte frame and one intermessage delay.
    if ( getResetRequired() ) {
      // Send a reset.
      millisecondsUsed += MBusTxTimings.calculateTxRxTime(5L, getBaudRate());
      millisecondsUsed += txTimings.intermessageDelay;
    }

    // Send the requests
    millisecondsUsed += MBusTxTimings.calculateTxRxTime(5L, getBaudRate()) * numberOfReads;
    // Receive the replies
    millisecondsUsed += MBusTxTimings.calculateTxRxTime(256L, getBaudRate()) * numberOfReads;
    // Inter message delay for each intermediary message
    if ( numberOfReads > 1 ) {
      // Delays fall only between reads: 3 reads add 2 intermessage delays. For 0 reads no delay is
      // added here.
      millisecondsUsed += txTimings.intermessageDelay * (numberOfReads - 1);
    }

    return BRelTime.make(millisecondsUsed);
  }

  /**
   * SND_NKE is sent to reset the serial link in the slave device, followed by the initialisation delay.
   */
  public void doSendNkeAndInitDelay(MBusTxTimings txTimingsRef, Object commsLock) {
    BAbstractMbusNetwork network = getMbusNetwork();
    // A device without a network sends nothing and does not change the frame count bit.
    if (network == null) {
      return;
    }
    // The reset is addressed to 253 rather than to the primary address.
    MbusSndNkeMessage resetMessage =
      new MbusSndNkeMessage(this, network, 253);
    resetMessage.setMessageBaudRate(getBaudRate());
    long resetMinRxTxTimes = MBusTxTimings.calculateTxRxTime(2L, getBaudRate());
    resetMinRxTxTimes += MBusTxTimings.calculateTxRxTime(resetMessage, getBaudRate());

    // In secondary mode a single reset is sent with the caller's timings. An unconfirmed reset is
    // logged and treated as possible data loss, not as an error.
    if ( getAddressMode() != BMbusAddressing.primary) {

      MbusResponseMessage rsp = (MbusResponseMessage)network.sendMBusSync(txTimingsRef, commsLock, resetMessage, resetMinRxTxTimes);

      if ( (rsp == null) || ( (rsp != null) && !rsp.getSuccessfulResponse()) ) {
        if (isMounted() && MbusLogInputOutput.log.isLoggable(0) ) {
          MbusLogInputOutput.log.trace(getDisplayName(null)+": SND_NKE unconfirmed - continuing assuming data loss");
        }
        setFcBitState(true);
      }
    }
    else {
      // In primary mode the reset is repeated and only the last one waits for a response. The
      // earlier ones are sent without waiting.
      resetMessage.setResponseExpected(false);
      MBusTxTimings primarySendTimings = new MBusTxTimings();
      primarySendTimings.intermessageDelay = 300L;
      primarySendTimings.responseTimeout = BRelTime.make(100L);

      // The address mode is always primary in this branch, so the base count is always 2. A larger
      // retry setting in the caller's timings raises the count.
      int numberRequired = getAddressMode() == BMbusAddressing.primary ? 2 : 3;
      numberRequired = Math.max(numberRequired, txTimingsRef.retryTransmission);
      primarySendTimings.retryTransmission = numberRequired;
      MbusResponseMessage rsp = null;
      for ( int i  = 0; i < numberRequired; i++ ) {
        if (isMounted() && MbusLogInputOutput.log.isLoggable(0)) {
          MbusLogInputOutput.log.trace(getDisplayName(null) + ": Sending SND_NKE");
        }
        if ( i == (numberRequired - 1) ) {
          resetMessage.setResponseExpected(true); // Last we want a response
        }
        // The response timeout is copied from the caller's timings on every pass, because those
        // timings can change between calls.
        primarySendTimings.responseTimeout = txTimingsRef.responseTimeout; // This may change between calls, serialise
        rsp = (MbusResponseMessage)network.sendMBusSync(primarySendTimings, commsLock,
          resetMessage, resetMinRxTxTimes);
        if (isMounted() && MbusLogInputOutput.log.isLoggable(0)) {
          MbusLogInputOutput.log.trace(getDisplayName(null) + ": Sent SND_NKE");
        }
      }
      if ( ( rsp == null) || ( (rsp != null) && !rsp.getSuccessfulResponse()) ) {
        if (isMounted() && MbusLogInputOutput.log.isLoggable(0) ) {
            MbusLogInputOutput.log.trace(getDisplayName(null)+": SND_NKE unconfirmed - continuing assuming data loss");
        }
      }
    }

    try {
      if ( MbusLogInputOutput.log.isTraceOn() && isMounted()) {
        MbusLogInputOutput.log.trace(getDisplayName(null)+" Initialisation delay");
      }
      // The initialisation delay blocks this thread while the caller still holds the comms lock,
      // so other sends wait until the meter has had time to reset. If the delay is interrupted, it
      // is cut short without an error.
      txTimingsRef.applyInitialisationDelay();
      if ( MbusLogInputOutput.log.isTraceOn() && isMounted()) {
        MbusLogInputOutput.log.trace(getDisplayName(null)+" Initialisation delay complete");
      }
    }
    catch (InterruptedException ie) {
      // An interrupted delay is ignored
    }

    // The frame count bit is set after every reset, whatever the result of the sends.
    setFcBitState(true); /* reset to true FCB */
  }

  /**
   * Sends SND_NKE to reset the data link, selecting the device by its secondary address first when required.
   *
   */
  public void doResetDatalink() {
    BAbstractMbusNetwork network = getMbusNetwork();
    String resetDlCommsLock = "resetDl" + getHandle();
    MBusTxTimings txTimingsRef = getTxTimingsReference();

    try {
      // Select the device by its secondary address first
      if ( getAddressMode() != BMbusAddressing.primary) {
        MbusSndUdMessage selectMessage = new MbusSndUdMessage(this, network);
        selectMessage.setMessageBaudRate(getBaudRate());
        long minRxTxTimes = MBusTxTimings.calculateTxRxTime(2L, getBaudRate());
        minRxTxTimes += MBusTxTimings.calculateTxRxTime(selectMessage, getBaudRate());

        MbusResponseMessage resp = (MbusResponseMessage)network.sendMBusSync(txTimingsRef, resetDlCommsLock,
          selectMessage, minRxTxTimes);

        // Only a collision stops the reset; a select with no response still goes on to send
        // SND_NKE.
        if ( (resp != null) && resp.getCollisionDetected() ) {
          network.unlockSends(resetDlCommsLock);
          throw new Exception("Secondary address selection collision detected");
        }
      }

      // Unlike the reset used by ping, this SND_NKE is built with address 0, not 253.
      MbusSndNkeMessage message = new MbusSndNkeMessage(this, network, 0);
      message.setMessageBaudRate(getBaudRate());
      long minRxTxTimes = MBusTxTimings.calculateTxRxTime(2L, getBaudRate());
      minRxTxTimes += MBusTxTimings.calculateTxRxTime(message, getBaudRate());

      network.sendMBusSync(txTimingsRef, resetDlCommsLock,
        message, minRxTxTimes);
      setFcBitState(true); /* Reset to true FCB */
      network.unlockSends(resetDlCommsLock);
      // After a reset the network database waits for the initialisation delay, in whole seconds,
      // before it talks to the device again.
      network.getNetworkDatabase().initialiseDelay(
        network.getActiveTxTimings().initialisationDelay.getSeconds());
    }
    catch (Exception e) {
      if ( MbusToolkit.isTraceOn() ) {
        MbusToolkit.trace("Error resetting data link", e);
      }
    }
    catch (Throwable t) {
      if ( MbusToolkit.isTraceOn() ) {
        MbusToolkit.trace("Error resetting data link "+t.getMessage());
      }
    }
    finally {
      // The finally block releases the lock on every path; the earlier unlock calls only release
      // it sooner. A second release is harmless as far as this code goes.
      network.unlockSends(resetDlCommsLock);
    }
  }

  // Requests class 1 user data (REQ_UD1) from the device. In secondary mode the device is selected
  // first, and a collision during selection aborts the request.
  public void doAlarmProtocol() {
    String resetAlProtocolCommsLock = "alarmProtocol" + getHandle();
    BAbstractMbusNetwork network = getMbusNetwork();
    MBusTxTimings txTimingsRef = getTxTimingsReference();

    try {
      // Select the device by its secondary address first
      if ( getAddressMode() != BMbusAddressing.primary) {
        MbusSndUdMessage selectMessage = new MbusSndUdMessage(this, network);
        selectMessage.setMessageBaudRate(getBaudRate());
        long minRxTxTimes = MBusTxTimings.calculateTxRxTime(2L, getBaudRate());
        minRxTxTimes += MBusTxTimings.calculateTxRxTime(selectMessage, getBaudRate());

        MbusResponseMessage rsp = (MbusResponseMessage)network.sendMBusSync(txTimingsRef,
          resetAlProtocolCommsLock, selectMessage, minRxTxTimes);

        if ( (rsp != null) && rsp.getCollisionDetected() ) {
          network.unlockSends(resetAlProtocolCommsLock);
          throw new Exception("Secondary address selection collision detected");
        }
      }

      MbusReqUd1Message message = new MbusReqUd1Message(this, network);
      message.setMessageBaudRate(getBaudRate());
      // 261 bytes are allowed for the reply, enough for a full long frame.
      long minRxTxTimes = MBusTxTimings.calculateTxRxTime(261L, getBaudRate());
      minRxTxTimes += MBusTxTimings.calculateTxRxTime(message, getBaudRate());

      network.sendMBusSync(txTimingsRef, resetAlProtocolCommsLock,
        message, minRxTxTimes);
      network.unlockSends(resetAlProtocolCommsLock);

    }
    catch (Exception e) {
      if ( MbusToolkit.isTraceOn() ) {
        MbusToolkit.trace("Error alarm protocol", e);
      }
    } catch (Throwable t) {
      if ( MbusToolkit.isTraceOn() ) {
        MbusToolkit.trace("Error alarm protocol "+t.getMessage());
      }
    }
    finally {
      network.unlockSends(resetAlProtocolCommsLock);
    }
  }

  // Sends an application reset as a long frame. In secondary mode the device is selected first,
  // and a collision during selection aborts the reset.
  public void doResetApplication() {
    String resetApplCommsLock = "resetApp" + getHandle();
    MBusTxTimings txTimingsRef = getTxTimingsReference();
    BAbstractMbusNetwork network = getMbusNetwork();

    try {
      // Select the device by its secondary address first
      if ( getAddressMode() != BMbusAddressing.primary) {
        MbusSndUdMessage selectMessage = new MbusSndUdMessage(this, network);
        selectMessage.setMessageBaudRate(getBaudRate());
        long minRxTxTimes = MBusTxTimings.calculateTxRxTime(261L,
          getBaudRate());
        minRxTxTimes += MBusTxTimings.calculateTxRxTime(selectMessage, getBaudRate());

        MbusResponseMessage resp = (MbusResponseMessage)network.sendMBusSync(txTimingsRef, resetApplCommsLock,
          selectMessage, minRxTxTimes);

        if ( (resp != null) && resp.getCollisionDetected() ) {
          network.unlockSends(resetApplCommsLock);
          throw new Exception("Secondary address selection collision detected");
        }
      }

      MbusLongFrameMessage message = new MbusLongFrameMessage();
      message.setMessageBaudRate(getBaudRate());
      // A selected secondary device is addressed through 253; in primary mode the device's own
      // primary address is used.
      if ( getAddressMode() == BMbusAddressing.primary)
        message.setAField(getPrimaryAddress());
      else
        message.setAField(253);
      message.setCFieldNoFcb(67);
      message.setCiField(80);
      byte[] data = new byte[1];
      // The single data byte combines the reset type ordinal with the sub-telegram number masked
      // to its low 4 bits. For example, ordinal 0 with sub-telegram 3 gives 0x03; a sub-telegram
      // of 18 is masked down to 2.
      data[0] = (byte)(
          getApplicationResetType().getOrdinal() | (getSubTelegramNumber() & 0xF)
      );
      message.setBytes( data);
      long minRxTxTimes = MBusTxTimings.calculateTxRxTime(2L, getBaudRate());
      minRxTxTimes += MBusTxTimings.calculateTxRxTime(message, getBaudRate());

      network.sendMBusSync(txTimingsRef, resetApplCommsLock, message, minRxTxTimes);
      network.unlockSends(resetApplCommsLock);
    }
    catch (Exception e) {
      if ( MbusToolkit.isTraceOn() ) {
        MbusToolkit.trace("Error resetting appliance", e);
      }
    }
    catch (Throwable e) {
      if ( MbusToolkit.isTraceOn() ) {
        MbusToolkit.trace("Error resetting appliance "+e.getMessage());
      }
    }
    finally {
      network.unlockSends(resetApplCommsLock);
    }
  }

  /**
   * Submit a job that searches this device for points based on the given options.
   *
   * @param ptDiscoveryOpts Input arguments for opts used in discovery
   * @return the ord of the submitted job
   */
  public BOrd doSubmitLivePointsDiscoveryJob(BLivePointSearchDiscoverOptions ptDiscoveryOpts) {
    // The job is given this device; its ord is returned so the caller can track the search.
    BMbusLivePointSearchDiscoveryJob livePointDiscoveryJob =
      new BMbusLivePointSearchDiscoveryJob(this);

    livePointDiscoveryJob.setDiscoveryOptions(ptDiscoveryOpts);
    return livePointDiscoveryJob.submit(null);
  }


  public void doRemoveFromDatabase() {
    BAbstractMbusNetwork network = getMbusNetwork();
    BMbusNetworkDatabase database = network.getNetworkDatabase();
    // The database entry is found by primary and secondary address only; the model name is not
    // used.
    database.removeDevice(getPrimaryAddress(), getSecondaryAddress());
  }

  /**
   * This action assigns a primary address to the meter by submitting an assign address job.
   *
   * @param address The address to assign to the meter
   */
  public void doAssignAddress(BInteger address) {
    BAbstractMbusNetwork network = getMbusNetwork();
    // The address is checked only by the action's facets, 0 to 250. The job does the bus work
    // asynchronously.
    new BMbusAssignAddressJob(network, address.getInt(), this).submit(null);
  }

  MBusTxTimings networkTxTimings = null;
  public MBusTxTimings getTxTimingsReference() {
    // Nothing in this class ever sets networkTxTimings, so the network's timings are used unless
    // it is assigned elsewhere.
    if (networkTxTimings == null) {

      return getMbusNetwork().getTxTimingsReference();
    }
    return networkTxTimings;
  }

  @Override
  public void spy(SpyWriter out) throws Exception
  {
    super.spy(out);

    MBusTxTimings timings = getTxTimingsReference();
    out.startProps("Expected TX Timings");

    // The intermessage delay is a plain millisecond count, so it is wrapped as a relative time for
    // display.
    out.prop("IMD", BRelTime.make(timings.intermessageDelay));
    out.prop("Retry TX", timings.retryTransmission);
    out.prop("Response Timeout", timings.responseTimeout);
    out.prop("Initialisation Delay", timings.initialisationDelay);

    out.endProps();

  }

  /**
   * Determines the maximum number of messages required by the points of this device and sets the multiple record,
   * special function read and cycle quantity properties accordingly.
   */
  public void doOptimiseReads() {
    // Every run lowers the queued counter that post raises.
    synchronized (optimisedVarsSyncLock) {
      optimisesQueued--;
    }
    // Multiple records are turned on only if some point needs additional messages. Each property
    // is written only when its value changes, so unchanged values fire no change events.
    int additionalMessagesRequired = getPoints().getMaxMessageRequired();
    if ( MbusToolkit.isTraceOn() ) {
      String deviceSp = isRunning() ? getSlotPath().toString() : "UNKNOWN DEVICE";
      MbusToolkit.trace("Maximum messages under device " + deviceSp +
        " required for currently setup points: " + additionalMessagesRequired);
    }

    if (additionalMessagesRequired > 0) {
      if ( !getAllowMultipleRecords() ) {
        setAllowMultipleRecords(true);
      }
    } else {
      if ( getAllowMultipleRecords() ) {
        setAllowMultipleRecords(false);
      }
    }

    if (getMaxSpecialFunctionReads() != additionalMessagesRequired) {
      setMaxSpecialFunctionReads(additionalMessagesRequired);
    }

    // The cycle quantity is always put back to 1 after optimisation.
    if ( getCycleQuantity() != 1 ) {
      setCycleQuantity(1);
    }
  }

  private int optimisesQueued = 0;
  private final Object optimisedVarsSyncLock = new Object();

}
