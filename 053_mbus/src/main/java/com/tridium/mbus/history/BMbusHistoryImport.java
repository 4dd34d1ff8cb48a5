package com.tridium.mbus.history;

import com.tridium.mbus.BAbstractMbusNetwork;
import com.tridium.mbus.BMbusDevice;
import com.tridium.mbus.comm.MBusTxTimings;
import com.tridium.mbus.enums.BMbusAddressing;
import com.tridium.mbus.enums.BMbusFunction;
import com.tridium.mbus.enums.BMbusNumberType;
import com.tridium.mbus.enums.BMbusOrthogonalDescription;
import com.tridium.mbus.enums.BMbusUnit;
import com.tridium.mbus.messages.MbusReceivedLongFrame;
import com.tridium.mbus.messages.MbusReqUd2Message;
import com.tridium.mbus.messages.MbusResponseMessage;
import com.tridium.mbus.messages.MbusSndNkeMessage;
import com.tridium.mbus.messages.MbusSndUdMessage;
import com.tridium.mbus.mspec.BManuSpecDefElement;
import com.tridium.mbus.types.BMbusCommand;
import com.tridium.mbus.utils.MbusDataSort;
import com.tridium.mbus.utils.MbusLogInputOutput;
import com.tridium.mbus.utils.MbusSortedDataInformation;
import com.tridium.mbus.utils.MbusToolkit;

import javax.baja.driver.BDevice;
import javax.baja.driver.history.BHistoryImport;
import javax.baja.driver.point.conv.BLinearConversion;
import javax.baja.history.BBooleanTrendRecord;
import javax.baja.history.BHistoryConfig;
import javax.baja.history.BHistoryService;
import javax.baja.history.BIHistory;
import javax.baja.history.BIHistoryRecordSet;
import javax.baja.history.BNumericTrendRecord;
import javax.baja.history.db.BHistoryDatabase;
import javax.baja.history.db.HistoryDatabaseConnection;
import javax.baja.naming.BOrd;
import javax.baja.nre.annotations.Facet;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.status.BStatus;
import javax.baja.status.BStatusBoolean;
import javax.baja.status.BStatusNumeric;
import javax.baja.status.BStatusValue;
import javax.baja.sys.Action;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BFacets;
import javax.baja.sys.BInteger;
import javax.baja.sys.BValue;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.timezone.BTimeZone;
import javax.baja.util.BTypeSpec;
import javax.baja.util.IFuture;
import javax.baja.util.Invocation;
import javax.baja.util.Lexicon;

/**
 * BMbusHistoryImport imports history information from mbus meters into the 
 * Niagara history system
 */
@NiagaraType
@NiagaraProperties(
{
  // Flag value 4 on description, orthogonalDescription, numberType and mbusUnit matches the flags
  // passed to newProperty for those slots below; keep the annotation and the slot definitions in
  // step.
  @NiagaraProperty(         
      name = "description",
      type = "String",
      defaultValue = "",
      flags = 4),
  @NiagaraProperty(
      name = "orthogonalDescription",
      type = "BMbusOrthogonalDescription",
      defaultValue = "BMbusOrthogonalDescription.none",
      flags = 4),
  @NiagaraProperty(         
      name = "function",
      type = "BMbusFunction",
      defaultValue = "BMbusFunction.instantaneous"),
  @NiagaraProperty(
      name = "exponent",
      type = "int",
      defaultValue = "1"),
  @NiagaraProperty(
      name = "numberType",
      type = "BMbusNumberType",
      defaultValue = "BMbusNumberType.notKnown",
      flags = 4), 
  @NiagaraProperty(
      name = "mbusUnit",
      type = "BMbusUnit",
      defaultValue = "BMbusUnit.none",
      flags = 4),
  @NiagaraProperty(
      name = "recordNumber",
      type = "int",
      defaultValue = "0"),
  @NiagaraProperty(
      name = "messageSlotNumber",
      type = "int",
      defaultValue = "0"),
  @NiagaraProperty(
      name = "storageNumber",
      type = "int",
      defaultValue = "0"),
  @NiagaraProperty(
      name = "deviceMode",
      type = "int",
      defaultValue = "0",
      flags = 16,
      facets = @Facet("BFacets.make(BFacets.FIELD_WIDTH, BInteger.make(2))")
  ),
  @NiagaraProperty(
      name = "facets",
      type = "BFacets",
      defaultValue = "BFacets.DEFAULT"),
  @NiagaraProperty(          
      name = "conversion",
      type = "BLinearConversion",
      defaultValue = "BLinearConversion.DEFAULT",
      facets = @Facet("BFacets.make(BFacets.FIELD_EDITOR, \"driver:LinearConversionFE\")")),
  @NiagaraProperty(
      name = "manuSpecDefElementOrd",
      type = "BOrd",
      defaultValue = "BOrd.NULL")
})

public final class BMbusHistoryImport extends BHistoryImport
{

  /**
   * Slot for the description.
   */
  public static final Property description = newProperty(
      4,
      "",
      null);

  /**
    * Get the description property.
    *
    * @return Value meter description
    */
  public String getDescription()
  {
    // Together with the other matching fields, the description is passed to MbusDataSort.sort to
    // choose which data records are imported.
    return getString(description);
  }

  /**
    * Set the description property.
    *
    * @param v Value meter description
    */
  public void setDescription(String v)
  {
    setString(description, v, null);
  }

  // ////////////////////////////////////////////////////////////
  // orthogonalDescription 
  // ////////////////////////////////////////////////////////////

  /**
   * Slot for the station related mbus orthogonal description.
   */
  public static final Property orthogonalDescription = newProperty(
      4,
      BMbusOrthogonalDescription.none,
      null);

  /**
   * Get the orthogonalDescription property.
   * Additional meta information to further describe the data.
   */
  public BMbusOrthogonalDescription getOrthogonalDescription()
  {
    return (BMbusOrthogonalDescription) get(orthogonalDescription);
  }

  /**
   * Set the orthogonalDescription property.
   * Additional meta information to further describe the data.
   *
   * @param v - The description of the data
   */
  public void setOrthogonalDescription(BMbusOrthogonalDescription v)
  {
    set(orthogonalDescription, v, null);
  }

  // ////////////////////////////////////////////////////////////
  // function 
  // ////////////////////////////////////////////////////////////

  /**
   * Slot for the station related mbus function.
   */
  public static final Property function = newProperty(
      0,
      BMbusFunction.instantaneous,
      null);

  /**
   * Get the function property.
   * Additional meta information to further describe the function
   * of the data.
   */
  public BMbusFunction getFunction()
  {
    return (BMbusFunction) get(function);
  }

  /**
   * Set the function property.
   * Additional meta information to further describe the function
   * of the data.
   *
   * @param v - The function of the data
   */
  public void setFunction(BMbusFunction v)
  {
    set(function, v, null);
  }

  // ////////////////////////////////////////////////////////////
  // exponent 
  // ////////////////////////////////////////////////////////////

  /**
   * Slot for the station related mbus exponent.
   */
  public static final Property exponent = newProperty(
      0,
      1,
      null);

  /**
   * Get the exponent property.
   * The exponent for unit conversion.
   */
  public int getExponent()
  {
    // The exponent is passed unchanged to MbusDataSort.sort as a matching criterion; the scaling
    // applied to stored values comes from the conversion property.
    return getInt(exponent);
  }

  /**
   * Set the exponent property.
   * The exponent for unit conversion.
   *
   * @param v - The value to transform the data by before presentation to the user
   */
  public void setExponent(int v)
  {
    setInt(exponent, v, null);
  }

  // ////////////////////////////////////////////////////////////
  // numberType 
  // ////////////////////////////////////////////////////////////

  /**
   * Slot for the station related mbus numberType.
   */
  public static final Property numberType = newProperty(
      4,
      BMbusNumberType.notKnown,
      null);

  /**
   * Get the numberType property.
   * The numeric type of the data point
   */
  public BMbusNumberType getNumberType()
  {
    return (BMbusNumberType) get(numberType);
  }

  /**
   * Set the numberType property.
   * The numeric type of the data point.
   *
   * @param v - The numeric type of the data
   */
  public void setNumberType(BMbusNumberType v)
  {
    set(numberType, v, null);
  }  

  // ////////////////////////////////////////////////////////////
  // mbusUnit 
  // ////////////////////////////////////////////////////////////

  /**
   * Slot for the station related mbus unit.
   */
  public static final Property mbusUnit = newProperty(
      4,
      BMbusUnit.none,
      null);

  /**
   * Get the mbusUnit property.
   * The unit of measure of the value we are monitoring
   */
  public BMbusUnit getMbusUnit()
  {
    return (BMbusUnit) get(mbusUnit);
  }

  /**
   * Set the mbusUnit property.
   * The unit of measure of the value we are monitoring.
   *
   * @param v - The mbus Unit of the data
   */
  public void setMbusUnit(BMbusUnit v)
  {
    set(mbusUnit, v, null);
  }

  // ////////////////////////////////////////////////////////////
  // recordNumber
  // ////////////////////////////////////////////////////////////

  /**
   * Slot for the station related mbus recordNumber.
   */
  public static final Property recordNumber = newProperty(
      0,
      0,
      null);

  /**
   * Get the recordNumber property.
   * The record number in the message we are looking at
   */
  public int getRecordNumber()
  {
    // Record, slot and storage numbers are all passed to MbusDataSort.sort, so they must match the
    // layout of the meter's response frame.
    return getInt(recordNumber);
  }

  /**
   * Set the recordNumber property.
   * Additional meta information to further describe the data.
   *
   * @param v - The record number in the message we are looking at
   */
  public void setRecordNumber(int v)
  {
    setInt(recordNumber, v, null);
  }  

  // ////////////////////////////////////////////////////////////
  // messageSlotNumber
  // ////////////////////////////////////////////////////////////

  /**
   * Slot for the station related mbus messageSlotNumber.
   */
  public static final Property messageSlotNumber = newProperty(
      0,
      0,
      null);

  /**
   * Get the messageSlotNumber property.
   * The slot number in the message that the data is located in.
   */
  public int getMessageSlotNumber()
  {
    return getInt(messageSlotNumber);
  }

  /**
   * Set the messageSlotNumber property.
   * Additional meta information to further describe the data.
   *
   * @param v - The slot number in the message we are looking at
   */
  public void setMessageSlotNumber(int v)
  {
    setInt(messageSlotNumber, v, null);
  }  

  // ////////////////////////////////////////////////////////////
  // storageNumber
  // ////////////////////////////////////////////////////////////

  /**
   * Slot for the station related mbus storageNumber.
   */
  public static final Property storageNumber = newProperty(
      0,
      0,
      null);

  /**
   * Get the storageNumber property.
   * The storage number of the data.
   */
  public int getStorageNumber()
  {
    return getInt(storageNumber);
  }

  /**
   * Set the storageNumber property.
   * Additional meta information to further describe the data.
   *
   * @param v - The storage number of the data point
   */
  public void setStorageNumber(int v)
  {
    setInt(storageNumber, v, null);
  }  

  // ////////////////////////////////////////////////////////////
  // deviceMode
  // ////////////////////////////////////////////////////////////

  /**
   * Slot for the station related mbus deviceMode.
   */
  public static final Property deviceMode = newProperty(
      16,
      0,
      BFacets.make("fieldWidth", BInteger.make(2)));

  /**
   * Get the deviceMode property.
   * The readout mode the data is located in
   */
  public int getDeviceMode()
  {
    // Compared against the device's readout mode before polling; if they differ, the first
    // BMbusCommand child must switch the meter to this mode or the import fails.
    return getInt(deviceMode);
  }

  /**
   * Set the deviceMode property.
   * The readout mode the data is located in.
   *
   * @param v - The mode to be read from the device
   */
  public void setDeviceMode(int v)
  {
    setInt(deviceMode, v, null);
  }  

  // ////////////////////////////////////////////////////////////
  // facets
  // ////////////////////////////////////////////////////////////

  /**
   * Slot for the station related trend facets.
   */
  public static final Property facets = newProperty(
      0,
      BFacets.DEFAULT,
      null);

  /**
   * Get the facets property.
   * The facets presentation information such as units, number of decimal places
   */
  public BFacets getFacets()
  {
    // These facets are written into the history config's valueFacets slot on every execute,
    // overwriting whatever the history held before.
    return (BFacets) get(facets);
  }

  /**
   * Set the facets property.
   * The facets presentation information such as units, number of decimal places.
   *
   * @param v - The facets presentation information
   */
  public void setFacets(BFacets v)
  {
    set(facets, v, null);
  }  

  // ////////////////////////////////////////////////////////////
  // conversion
  // ////////////////////////////////////////////////////////////

  /**
   * Slot for the station related linear conversion.
   */
  public static final Property conversion = newProperty(
      0,
      BLinearConversion.DEFAULT,
      BFacets.make("fieldEditor", "driver:LinearConversionFE"));

  /**
   * Get the conversion property.
   * The conversion to apply to any point pulled from this history
   */
  public BLinearConversion getConversion()
  {
    // Applied to every numeric value as value * scale + offset before it is stored; for example, a
    // scale of 0.001 and an offset of 0 turn a reading of 12345 into 12.345. Boolean values are
    // not converted.
    return (BLinearConversion) get(conversion);
  }

  /**
   * Set the conversion property.
   * The conversion to apply to any point pulled from this history
   *
   * @param v - The conversion to apply to the data
   */
  public void setConversion(BLinearConversion v)
  {
    set(conversion, v, null);
  }  

  // ////////////////////////////////////////////////////////////
  // manuSpecDefElementOrd
  // ////////////////////////////////////////////////////////////

  /**
   * Slot for the station related manufacturers specific data ord.
   */
  public static final Property manuSpecDefElementOrd = newProperty(
      0,
      BOrd.NULL,
      null);

  /**
   * Get the manuSpecDefElementOrd property.
   * The manufacturers specific data ord
   */
  public BOrd getManuSpecDefElementOrd()
  {
    // When this ord is not null and no sorted record matches, the element it resolves to decodes
    // the manufacturer-specific bytes of the current frame, if it carries any.
    return (BOrd) get(manuSpecDefElementOrd);
  }

  /**
   * Set the manuSpecDefElementOrd property.
   * The manufacturers specific data ord
   *
   * @param v - The manufacturers specific data ord
   */
  public void setManuSpecDefElementOrd(BOrd v)
  {
    set(manuSpecDefElementOrd, v, null);
  }  

//////////////////////////////////////////////////////////////////
// Type
//////////////////////////////////////////////////////////////////

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BMbusHistoryImport.class);
  // Name of the history config slot that holds display facets; the slot is added when it is absent
  // and set when it is present.
  private static final String VALUE_FACETS = "valueFacets";

  /**
   * Execute import
   */
  public void doExecute()
  {
    // The lock key is derived from this component's handle, so each import holds its own send lock
    // on the network, and the same key is released afterwards.
    Object commsLock = "HistImp" + this.getHandle();    
    BAbstractMbusNetwork network = (BAbstractMbusNetwork) getNetwork();
    try
    {
      // The sends are unlocked on both the normal and the throwing path, so a failed import never
      // leaves the bus locked under this key.
      doExecute(network, commsLock);
      network.unlockSends(commsLock);
    }
    catch (Throwable e)
    {
      network.unlockSends(commsLock);
    }
  }

  private static final Lexicon lex = Lexicon.make(BMbusHistoryImport.class);
  // Holds the manufacturer data of the current frame of this import only; it is cleared when a
  // frame carries none.
  private int[] manufacturersData = null;

  /**
   * Do execute in each mbus network.
   */
  public void doExecute(BAbstractMbusNetwork network, Object commsLock)
  {
    try
    {
      // The import does nothing until the component is running; once the device check passes,
      // executeInProgress is reported.
      if (!isRunning()) return;

      boolean localTrace = MbusToolkit.isTraceOn();

      // don't run if id is invalid
      if (!getHistoryId().isValid())
      {
        if (localTrace == true) MbusToolkit.trace("History Id is invalid");
        return;
      }

      // grab the mbus device
      BMbusDevice device = (BMbusDevice) getDevice();
      if ((device == null) || (network == null))
      {
        MbusToolkit.error("Could not find valid device or network");
        return;
      }

      executeInProgress();

      // grab the history service
      BHistoryService service = (BHistoryService)Sys.getService(BHistoryService.TYPE);
      BHistoryDatabase db = service.getDatabase();
      if (db == null)
      {
        executeFail(lex.getText("BMbusHistoryImport.databaseError"));
        MbusToolkit.error("Could not find database");
        return;
      }

      // For secondary addressing, the meter is selected with SND_UD before the request; a
      // collision means several meters answered, so the import is aborted.
      if (device.getAddressMode() != BMbusAddressing.primary)
      {
        MbusSndUdMessage selectMessage = new MbusSndUdMessage(device, network);
        selectMessage.setMessageBaudRate(device.getBaudRate());
        // Minimum wait time is the transmit time of 2 bytes plus the time to send the message
        // itself, both at the device's baud rate.
        long minRxTxTimes = MBusTxTimings.calculateTxRxTime(2L, device.getBaudRate());
        minRxTxTimes += MBusTxTimings.calculateTxRxTime(selectMessage, device.getBaudRate());
        MbusResponseMessage resp =
            (MbusResponseMessage) network.sendMBusSync(device.getTxTimingsReference(), commsLock,
                                                       selectMessage, minRxTxTimes);

        if ((resp != null) && resp.getCollisionDetected())
        {
          executeFail(lex.getText("BMbusGeneral.busSelectionFailure"));
          network.unlockSends(commsLock);
          throw new Exception("Secondary address selection collision");
        }
        // Sets the device's FCB state to true after selection; the same call follows the reset
        // below.
        device.setFcBitState(true);
      }

      // send NKE first if reset is required
      if (device.getResetRequired())
      {
        // After SND_NKE the meter's selection is reset, so a secondary-addressed meter has to be
        // selected again before it can be read.
        MbusSndNkeMessage resetMessage = new MbusSndNkeMessage(device, network, 0);
        resetMessage.setMessageBaudRate(device.getBaudRate());

        if (MbusLogInputOutput.log.isTraceOn())
        {
          MbusLogInputOutput.log.trace("History Reset to Meter:- " + device.getPrimaryAddress()
              + "Sec Add= " + device.getSecondaryAddress());
        }

        long minRxTxTimes = MBusTxTimings.calculateTxRxTime(2L, device.getBaudRate());
        minRxTxTimes += MBusTxTimings.calculateTxRxTime(resetMessage, device.getBaudRate());
        network.sendMBusSync(device.getTxTimingsReference(), commsLock, resetMessage, minRxTxTimes);

        // reselect the secondary address after the reset
        if (device.getAddressMode() != BMbusAddressing.primary)
        {
          MbusSndUdMessage selectMessage = new MbusSndUdMessage(device, network);
          selectMessage.setMessageBaudRate(device.getBaudRate());
          long minRxTxTimes2 = MBusTxTimings.calculateTxRxTime(2L, device.getBaudRate());
          minRxTxTimes2 += MBusTxTimings.calculateTxRxTime(selectMessage, device.getBaudRate());
          MbusResponseMessage resp =
              (MbusResponseMessage) network.sendMBusSync(device.getTxTimingsReference(), commsLock,
                                                         selectMessage, minRxTxTimes2);

          if ((resp != null) && resp.getCollisionDetected())
          {
            executeFail(lex.getText("BMbusGeneral.busSelectionFailure"));
            network.unlockSends(commsLock);
            throw new Exception("Secondary address selection collision");
          }
        }
        device.setFcBitState(true);
      }
      
      boolean validMode = false;

      // get device mode and send a change command if needed
      if (getDeviceMode() != device.getReadoutModeNumber())
      {
        // Only the first BMbusCommand child is asked to change mode; a device with no command
        // child can never leave its current mode, so the import fails.
        BMbusCommand cmd[] = (BMbusCommand[]) device.getChildren(BMbusCommand.class);
        if (cmd.length > 0)
        {
          if (cmd[0].changeMode(getDeviceMode())) validMode = true;
        }
      }
      else validMode = true;

      if (!validMode)
      {
        executeFail(lex.getText("BMbusHistoryImport.incorrectMeterMode"));
        return;
      }

      // open/grab the history database connection
      try(HistoryDatabaseConnection conn = db.getDbConnection(null);)
      {
        boolean cycleFailed = false;
        // typical reading scenario
        for (int i = 0; i < device.getCycleQuantity(); i++)
        {
          // create and execute the message
          MbusReqUd2Message commandMessage = new MbusReqUd2Message(device, network);
          commandMessage.setMessageBaudRate(device.getBaudRate());

          if (MbusLogInputOutput.log.isTraceOn())
          {
            MbusLogInputOutput.log.trace("History to Meter:- " + device.getPrimaryAddress()
                + " Sec Add= " + device.getSecondaryAddress() + " Cycle= " + i);
          }

          long minRxTxTimes = MBusTxTimings.calculateTxRxTime(2L, device.getBaudRate());
          minRxTxTimes += MBusTxTimings.calculateTxRxTime(commandMessage, device.getBaudRate());

          // send the message
          MbusResponseMessage rsp =
              (MbusResponseMessage) network.sendMBusSync(device.getTxTimingsReference(), commsLock,
                                                         commandMessage, minRxTxTimes);

          if ((rsp != null) && rsp.getSuccessfulResponse())
          {
            byte byteHold[];

            // grab the raw message bytes
            byteHold = rsp.getBytes();

            // Responses of 8 bytes or fewer are treated as too short to hold a long data frame.
            if (byteHold.length > 8)
            {
              // create a long data frame
              MbusReceivedLongFrame longFrameMessage = null;
              longFrameMessage = new MbusReceivedLongFrame(rsp, network, device, 
                                                            device.getAllowMultipleRecords(),
                                                            device.getMaxSpecialFunctionReads());

              // set the device to update its status fields
              device.setMbusMeterStatusDescription(longFrameMessage.getStatus());
              device.setManufacturerStatusBit5(longFrameMessage.getStatusBit5());
              device.setManufacturerStatusBit6(longFrameMessage.getStatusBit6());
              device.setManufacturerStatusBit7(longFrameMessage.getStatusBit7());

              // check the address is correct
              boolean addressErrorDetected = false;
              if (device.getAddressMode().equals(BMbusAddressing.primary))
              {
                // The response must come from the configured address; a mismatch fails the import
                // without storing anything, even if cycles remain.
                if (device.getPrimaryAddress() != longFrameMessage.getPrimaryAddress()) 
                {
                  addressErrorDetected = true;
                }
              }
              else if (device.getAddressMode().equals(BMbusAddressing.secondary))
              {
                if (!device.getSecondaryAddress().equals
                    (longFrameMessage.getSecondaryAddress())) 
                { 
                  addressErrorDetected = true;
                } 
              }
              else if (device.getAddressMode().equals(BMbusAddressing.secondaryExtended))
              {
                if (!device.getSecondaryAddress().equals
                    (longFrameMessage.getSecondaryAddress())) 
                {
                  addressErrorDetected = true;
                } 
              }

              // if it is incorrect fail message
              if (addressErrorDetected)
              {
                // Invalid address in the message
                executeFail(lex.getText("BMbusHistoryImport.incorrectAddress"));
                return;
              }

              // check for new fabrication number
              if (!longFrameMessage.getFabricationNumber().equals(""))
              {
                // set the fabrication number in the device
                device.setFabricationNumber(longFrameMessage.getFabricationNumber());
              }

              // copy out the manufacturer specific data if present
              if (longFrameMessage.getManufacturerIndex() != -1)
              {
                int startOfManufacturersData = longFrameMessage.getManufacturerIndex();
                // The manufacturer data runs from the manufacturer index to the end of the frame,
                // excluding the last 2 bytes. For example, with 40 bytes and an index of 30, bytes
                // 30 to 37 are copied, which is 8 bytes.
                int lengthOfManufacturersSpecData = byteHold.length - startOfManufacturersData - 2;
                manufacturersData = new int[lengthOfManufacturersSpecData];

                for (int ii = 0; ii < lengthOfManufacturersSpecData; ii++)
                {
                  // Masking with 0xFF stores each byte as an unsigned value from 0 to 255.
                  manufacturersData[ii] = byteHold[startOfManufacturersData + ii] & 0xFF;
                }
              }
              else
              {
                manufacturersData = null;
              }

              MbusSortedDataInformation[] sortedData =
                  MbusDataSort.sort(longFrameMessage, this.getMbusUnit(), this.getDescription(),
                                    this.getOrthogonalDescription(), this.getMessageSlotNumber(),
                                    this.getRecordNumber(), this.getStorageNumber(),
                                    this.getFunction(), this.getExponent(), false);
              
              BHistoryConfig config = null;
              BHistoryConfig outputConfig = null;
              BIHistoryRecordSet record = null;

              // append a record for every sorted data slot
              if ((sortedData != null) && (sortedData.length != 0))
              {
                // set up the trend records
                for (int ii = 0; ii < sortedData.length; ii++)
                {
                  // Only numeric and boolean values produce a record. Any other value type is
                  // skipped.
                  if (sortedData[ii].value instanceof BStatusNumeric)
                  {
                    double value =
                        ((BStatusNumeric) sortedData[ii].value).getValue()
                            * this.getConversion().getScale()
                            + this.getConversion().getOffset();

                    config = new BHistoryConfig(this.getHistoryId(), BTypeSpec.make(
                        BNumericTrendRecord.TYPE));

                    record = new BNumericTrendRecord();

                    ((BNumericTrendRecord) record).set(sortedData[ii].date, value, BStatus.ok);
                  }
                  else if (sortedData[ii].value instanceof BStatusBoolean)
                  {
                    boolean value = ((BStatusBoolean) sortedData[ii].value).getValue();

                    config = new BHistoryConfig(this.getHistoryId(), BTypeSpec.make(
                        BBooleanTrendRecord.TYPE));

                    record = new BBooleanTrendRecord();

                    ((BBooleanTrendRecord)record).set(sortedData[ii].date, value, BStatus.ok);
                  }
                  else
                  {
                    continue;
                  }

                  // set the history configuration for the given id and create
                  // or modify config if necessary
                  outputConfig = makeLocalConfig(config);
                  // The history is reconfigured or created for every sorted entry, using the local
                  // time zone and this import's facets.
                  outputConfig.setTimeZone(BTimeZone.getLocal());
                  BFacets f = (BFacets) config.get(VALUE_FACETS);

                  if (f != null)
                  {
                    outputConfig.set(VALUE_FACETS, this.getFacets());
                  }
                  else
                  {
                    outputConfig.add(VALUE_FACETS, this.getFacets());
                  }

                  if (!conn.exists(this.getHistoryId()))
                  {
                    conn.createHistory(outputConfig);
                  }
                  else
                  {
                    conn.reconfigureHistory(outputConfig);
                  }

                  // add the values
                  BIHistory history = conn.getHistory(this.getHistoryId());
                  BAbsTime lastTimestamp = conn.getLastTimestamp(history);
                  // A record is appended only if it is strictly newer than the last stored
                  // timestamp, so re-reading the same meter data never adds a duplicate, and older
                  // stored values are skipped.
                  if (sortedData[ii].date.getMillis() > lastTimestamp.getMillis()) {
                    conn.append(history, record);
                  }
                }

                executeOk();
                return;
              }
              else
              {
                // With no matching sorted data and either no manufacturer-specific element set or
                // no manufacturer data in this frame, nothing is stored and the loop continues
                // with the next cycle.
                if (!this.getManuSpecDefElementOrd().isNull() && (manufacturersData != null))
                {
                  BStatusValue inputValue =
                      ((BManuSpecDefElement) this.getManuSpecDefElementOrd().get(network))
                          .getValue(manufacturersData);

                  if (inputValue instanceof BStatusNumeric)
                  {
                    double value =
                        ((BStatusNumeric) inputValue).getValue()
                            * this.getConversion().getScale()
                            + this.getConversion().getOffset();

                    config = new BHistoryConfig(this.getHistoryId(), BTypeSpec.make(
                        BNumericTrendRecord.TYPE));

                    record = new BNumericTrendRecord();

                    ((BNumericTrendRecord) record).set(BAbsTime.now(), value, BStatus.ok);
                  }
                  else if (inputValue instanceof BStatusBoolean)
                  {
                    boolean value = ((BStatusBoolean) inputValue).getValue();

                    config = new BHistoryConfig(this.getHistoryId(), BTypeSpec.make(
                        BBooleanTrendRecord.TYPE));

                    record = new BBooleanTrendRecord();

                    ((BBooleanTrendRecord)record).set(BAbsTime.now(), value, BStatus.ok);
                  }
                  
                  // set the history configuration for the given id and create
                  // or modify config if necessary
                  outputConfig = makeLocalConfig(config);
                  outputConfig.setTimeZone(BTimeZone.getLocal());
                  BFacets f = (BFacets) config.get(VALUE_FACETS);

                  if (f != null)
                  {
                    outputConfig.set(VALUE_FACETS, this.getFacets());
                  }
                  else
                  {
                    outputConfig.add(VALUE_FACETS, this.getFacets());
                  }

                  if (!conn.exists(this.getHistoryId()))
                  {
                    conn.createHistory(outputConfig);
                  }
                  else
                  {
                    conn.reconfigureHistory(outputConfig);
                  }

                  // add the values
                  BIHistory history = conn.getHistory(this.getHistoryId());
                  BAbsTime lastTimestamp = conn.getLastTimestamp(history);
                  if (BAbsTime.now().getMillis() > lastTimestamp.getMillis()) {
                    conn.append(history, record);
                  }

                  executeOk();
                  return;
                }
              }

            }
            else
            {
              executeFail(lex.getText("BMbusHistoryImport.shortMessage"));
              cycleFailed = true;
            }
          }
          else
          {
            executeFail(lex.getText("BMbusHistoryImport.responseFail"));
            cycleFailed = true;
          }
        }
        
        if (!cycleFailed) executeOk();
      }  

    }
    catch (Exception e)
    {
      // Any exception, including a selection collision, is reported as a failure and logged;
      // doExecute() then releases the lock.
      executeFail(e);
      MbusToolkit.error("Could not amend history", e);
    }

  }

  protected IFuture postExecute(final Action archiveAction, final BValue arg, final Context cx)
  {
    if (isRunning())
    {
      // Assumes the parent of this import's parent is the device, and runs the action on the M-Bus
      // network's async queue so it is serialized with other bus traffic.
      BDevice device = (BDevice) this.getParent().getParent();
      BAbstractMbusNetwork network = (BAbstractMbusNetwork) device.getNetwork();
      return network.postAsync(new Invocation(this, archiveAction, arg, cx));
    }
    // When the component is not running, no invocation is posted.
    return null;
  }

}
