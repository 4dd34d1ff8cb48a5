package com.tridium.mbus.db;

import com.tridium.mbus.BAbstractMbusNetwork;
import com.tridium.mbus.BMbusConfig;
import com.tridium.mbus.BMbusDevice;
import com.tridium.mbus.enums.BMbusAddressing;
import com.tridium.mbus.enums.BMbusBaudRate;
import com.tridium.mbus.enums.BMbusDeviceTypeId;
import com.tridium.mbus.enums.BMbusFunction;
import com.tridium.mbus.enums.BMbusOrthogonalDescription;
import com.tridium.mbus.enums.BMbusUnit;
import com.tridium.mbus.messages.MbusReceivedLongFrame;
import com.tridium.mbus.utils.MbusToolkit;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;

import javax.baja.collection.BITable;
import javax.baja.collection.TableCursor;
import javax.baja.collection.Tables;
import javax.baja.job.BJob;
import javax.baja.naming.BOrd;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.util.Array;
import javax.baja.spy.SpyWriter;
import javax.baja.sys.BComplex;
import javax.baja.sys.BComponent;
import javax.baja.sys.BIcon;
import javax.baja.sys.BObject;
import javax.baja.sys.Property;
import javax.baja.sys.SlotCursor;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.Lexicon;

@NiagaraType
@NiagaraProperties(
{
  @NiagaraProperty(
      name = "statusMessage",
      type = "String",
      defaultValue = "",
      flags = 1
    ),
  @NiagaraProperty(
      name = "detectedDevices",
      type = "BMbusDeviceData",
      defaultValue = "new BMbusDeviceData()",
      flags = 4
    ),
  @NiagaraProperty(
      name = "filterStorageNumbers",
      type = "boolean",
      defaultValue = "true",
      flags = 4
    )
})
 /*
 This class looks after the discovered M-Bus device information. It is
 essentially a simplified 'database'.
 */

public final class BMbusNetworkDatabase
  extends BComponent
{
////////////////////////////////////////////////////////////////
// Properties
////////////////////////////////////////////////////////////////

  /* <code>statusMessage</code> provides status information about the ongoing operations. */
  public static final Property statusMessage = newProperty(1, "", null);

  /**
   * Get the statusMessage property.
   *
   * @see #statusMessage
   */
  public String getStatusMessage() { return getString(statusMessage); }

  /**
   * Set the statusMessage property.
   *
   * @see #statusMessage
   */
  public void setStatusMessage(final String v) { setString(statusMessage, v, null); }

  /* <code>detectedDevices</code> holds the M-Bus device information (data and data points). */
  public static final Property detectedDevices = newProperty(4, new BMbusDeviceData(), null);

  /**
   * Get the detectedDevices property.
   *
   * @see #detectedDevices
   */
  public BMbusDeviceData getDetectedDevices() { return (BMbusDeviceData)get(detectedDevices); }

  /**
   * Set the detectedDevices property.
   *
   * @see #detectedDevices
   */
  public void setDetectedDevices(final BMbusDeviceData v) { set(detectedDevices, v, null); }

  /* <code>Flag to filter out storage number entries other than 0 (<i>Actual</i>) and 1 (<i>Max</i>). </code> */
  public static final Property filterStorageNumbers = newProperty(4, true, null);

  /**
   * Flag to filter out storage number entries other than 0 (<i>Actual</i>) and 1 (<i>Max</i>).
   *
   * @see #filterStorageNumbers
   */
  public boolean getFilterStorageNumbers() { return getBoolean(filterStorageNumbers); }

  /**
   * Flag to filter out storage number entries other than 0 (<i>Actual</i>) and 1 (<i>Max</i>).
   *
   * @see #filterStorageNumbers
   */
  public void setFilterStorageNumbers(final boolean v) { setBoolean(filterStorageNumbers, v, null); }

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  @Override
  public Type getType() { return TYPE; }

  public static final Type TYPE = Sys.loadType(BMbusNetworkDatabase.class);

////////////////////////////////////////////////////////////////
// Component Life Cycle
////////////////////////////////////////////////////////////////

  /** Retrieve pertinent information about the network in which the database sits */

  public void started()
    throws Exception
  {
    // The parent is cast without a check. isParentLegal is what keeps it a BAbstractMbusNetwork.
    network = (BAbstractMbusNetwork)getParent();
    setStatusMessage(lex.getText("MbusNetworkManager.statusAwaitingStart"));
  }

////////////////////////////////////////////////////////////////
// Run Time Methods
////////////////////////////////////////////////////////////////

/**
  Ensure that the parent is a suitable M-Bus network.

  @param parent BComponent to determine legality for.
  */

  public boolean isParentLegal(BComponent parent)
  {
    return (parent instanceof BAbstractMbusNetwork);
  }

/**
  Override the default icon
 */

  public BIcon getIcon() { return icon; }

/**
  Retrieve all the discovered device information in terms of BMbusDeviceData structures.

  @return BMbusDeviceData array with all discovered device data.
*/

  public BMbusDeviceData[] getDynamicDeviceData()
  {
    // Only dynamic slots of type BMbusDeviceData count as devices. The frozen detectedDevices
    // property is a static slot and is not included.
    Property[] props = getDynamicPropertiesArray();

    Array<BMbusDeviceData> devices = new Array<BMbusDeviceData>(BMbusDeviceData.class);

    for (int i=0; i< props.length; i++)
    {
      if (props[i].getType().equals(BMbusDeviceData.TYPE))
      {
        devices.add((BMbusDeviceData)get(props[i]));
      }
    }

    return devices.trim();
  }

/**
  Constructs the name in database given the primary or secondary address provided.

  @param newPrimaryAddress primary address.
  @param newSecondaryAddress secondary address.
  @return newly constructed database name.
*/

  private static String constructDeviceName (int newPrimaryAddress, String newSecondaryAddress) {
    String outputName = "";
    if ((newPrimaryAddress >= 0) && (newPrimaryAddress <= 250))
    {
      // Addresses 0 to 250 count as primary, giving for example "detectedDevices5P?". Any other
      // value falls back to the secondary address, for example "detectedDevices" + secondary +
      // "S?".
      outputName = detectedDevices.getName() + Integer.valueOf(newPrimaryAddress).toString() + "P" + "?";
    }
    else
    {
      outputName = detectedDevices.getName() + newSecondaryAddress + "S" + "?";
    }
    return outputName;
  }

/**
  Removes the specified device from the database.

  @param primaryAddress primary address.
  @param secondaryAddress secondary address.
*/

  public void removeDevice(int primaryAddress, String secondaryAddress)
  {
    String name = constructDeviceName(primaryAddress,secondaryAddress);
    // The name built for adding ends in "?", which asks add() to make the slot name unique. For
    // removal that marker is stripped, so only the base name is removed. For address 5 the base
    // name is "detectedDevices5P".
    name = name.substring(0,name.length()-1); // lose the wildcard placeholder
    remove(name);
  }

/**
  Adds the device based upon the primary/secondary address currently in the database, or creates one if none already exists.

  @param inputData BMbusDeviceData containing the newly detected device information.
  @return new device handle as an BOrd.
*/

  public BOrd addDevice(BMbusDeviceData inputData)
  {
    BOrd newDeviceHandle = BOrd.NULL;
    String name = constructDeviceName(inputData.getPrimaryAddress(),inputData.getSecondaryAddress());

    // The device is marked as seen in this pass whether it is newly added or already mounted.
    inputData.setJustDetected(true);

    if (inputData.isMounted())
    {
      if (!inputData.getName().equals(inputData.getName()))
      {
        Property idProp = this.getProperty(inputData.getName());
        this.rename(idProp,name);
      }
    }
    else
    {
      if (network.savesActive())
      {        
        // Flags 3 add bit 2, the bit that restoreChildren later clears. Recording it here lets
        // startRestoration know there is something to persist. Flags 1 leave that bit off.
        add(name, inputData, 3);
        setTransientDataStored();
      }
      else
      {
        add(name, inputData, 1);
      }
    }

    newDeviceHandle = inputData.getHandleOrd();

    StringBuilder buff = new StringBuilder();
    buff.append(network.getSlotPathOrd().toString()).append("|");
    buff.append("bql:select from mbus:MbusDevice where ");
    buff.append("primaryAddress=").append(inputData.getPrimaryAddress());
    buff.append(" and ").append("secondaryAddress=").append("'").append(inputData.getSecondaryAddress()).append("'");

    // The query matches devices on both the primary and the secondary address. Only devices found
    // this way get their identity fields copied from inputData.
    BITable<?> result = (BITable)BOrd.make(buff.toString()).get(network);

    // Ensure database has finished processing
    Tables.slurp(result);

    // Now retrieve the device object
    try (TableCursor<?> cursor = result.cursor())
    {
      while(cursor.next())
      {
        BMbusDevice d = (BMbusDevice)cursor.row().rowObject();
        d.setIdentNumber(inputData.getIdentNumber());
        d.setManufacturer(inputData.getManufacturer());
        d.setVersionNumber(inputData.getVersionNumber());
        d.setDeviceTypeId(inputData.getDeviceTypeId());
      }
    }

    return newDeviceHandle;
  }

/**
  Remove all current detected devices.
*/

  public void clearAllDetectedDevices()
  {
    this.removeAll();
  }

/**
  Checks every device held in the database looking for a matching primary or secondary address.

  @param newPrimaryAddress primary address to search for.
  @param newSecondaryAddress secondary address to search for.
  @param inputModelName model name to search for.
*/

  public boolean doesDeviceExistAlready(int newPrimaryAddress, String newSecondaryAddress, String inputModelName)
  {
    BMbusDeviceData[] currentDevices = getDynamicDeviceData();

    if (currentDevices.length > 0)
    {
      for (int i=0; i<currentDevices.length; i++)
      {
        // A non-empty model name that matches wins regardless of address. A match here does not
        // set the just-detected flag.
        if ((inputModelName != null) && (!inputModelName.equals("")) && (inputModelName.equals(currentDevices[i].getModelName())))
        {
          return true;
        }

        int primaryAddress = currentDevices[i].getPrimaryAddress();

        // Primary matching applies only when the stored device is in primary mode and the new
        // address is in 0 to 250. Otherwise the secondary addresses are compared.
        if ((currentDevices[i].getAddressMode() == BMbusAddressing.primary) && (newPrimaryAddress >= 0) && (newPrimaryAddress <= 250))
        {
          if (primaryAddress == newPrimaryAddress)
          {
            currentDevices[i].setJustDetected(true);
            return true;
          }
        }
        else
        {
          if (currentDevices[i].getSecondaryAddress().equals(newSecondaryAddress))
          {
            currentDevices[i].setJustDetected(true);
            return true;
          }
        }
      }
    }
    return false;
  }

/**
  Provide a simple polling wait loop mechanism.

  @param seconds number of seconds to wait for the delay.
*/

  public void initialiseDelay(int seconds)
  {
    boolean delay = true;
    Date entryDate = new Date();
    Date currentDate;
    // Times are truncated to whole seconds, and the loop ends only once more than the given number
    // of seconds has passed. For 2, this takes between about 2 and 3 seconds of busy polling.
    long entryTime = (entryDate.getTime()/1000);
    long currentTime;

    while (delay)
    {
      currentDate = new Date();
      currentTime = (currentDate.getTime()/1000);

      if ((currentTime - entryTime) > seconds)
      {
        delay = false;
      }
    }
  }

  /**
  For a given M-Bus frame message data, this method adds it to the database and returns the number of records processed.

  @param handleOrdsOfDeviceEntries handle ORDs
  @param message inbuilt Mbus receive message.
  @param cycleNumber poll number.
  @param baudRate Mbus baud rate.
  @param device Mbus device object.
  @param addressMode primary or secondary addressing.
  @param txRxMbusConfig transmission configuration details
  @return number of data points successfully added.
 */

 public int addDeviceData(HashSet<String> handleOrdsOfDeviceEntries, MbusReceivedLongFrame message, int cycleNumber, BMbusBaudRate baudRate, BMbusDevice device, BMbusAddressing addressMode, BMbusConfig txRxMbusConfig)
 {
   // Updates are dropped only when the network inhibits them and no discovery job is registered; a
   // job set through setActiveDiscovery overrides the network inhibit.
   if ((network != null) && network.getInhibitDatabaseUpdate() && (activeDiscovery == null))
   {
     return 0;
   }
   int recordQty = 0;
   int recordsAdded = 0;

   if (message == null)
   {
     return 0;
   }

   int address;
   String identNumber;
   String manufacturer;
   int versionNumber;
   BMbusDeviceTypeId deviceTypeId;
   ArrayList<BMbusPointData> data;

   String secondary;
   String modelName = "";
   int readoutModeNumber = 0;

   address = message.getPrimaryAddress();

   identNumber = message.getIdentNumber();

   manufacturer = message.getManufacturer();

   versionNumber = message.getVersionNumber();

   deviceTypeId = message.getDeviceTypeId();

   data = message.getData();

   secondary = message.getSecondaryAddress();

   if (device != null)
   {
     modelName = device.getModelName();
     readoutModeNumber = device.getReadoutModeNumber();
   }

   BMbusPointData[] pointData;

   // Convert size of ArrayList to array
   recordQty = data.size();
   pointData = new BMbusPointData[recordQty];

   for (int index = 0; index < data.size(); index++)
   {
     pointData[index] = data.get(index);
     // Each point is stamped with the poll cycle before any comparison, so the trace shows it.
     pointData[index].setCycleNumber(cycleNumber);

     if (MbusToolkit.isTraceOn())
     {
       MbusToolkit.trace("Units = " + pointData[index].getUnit());
       MbusToolkit.trace("Description= " + pointData[index].getDescription());
       MbusToolkit.trace("Ortho = " + pointData[index].getOrthogonalDescription());
       MbusToolkit.trace("Rec = " + pointData[index].getRecordNumber());
       MbusToolkit.trace("Cycle = " + pointData[index].getCycleNumber());
       MbusToolkit.trace("Exp = " + pointData[index].getExponent());
       MbusToolkit.trace("NumberType = " + pointData[index].getNumberType());
       MbusToolkit.trace("StNum = " + pointData[index].getStorageNumber());
       MbusToolkit.trace("Function = " + pointData[index].getFunction());
       MbusToolkit.trace("Slot = " + pointData[index].getMessageSlotNumber());
       MbusToolkit.trace("Mode = " + readoutModeNumber);
       MbusToolkit.trace("Model Name = " + modelName);
     }
   }

   // Find out if there is an entry in the database with that address
   if (doesDeviceExistAlready(address, secondary, modelName))
   {
     BMbusDeviceData existingDeviceData = getSpecificDeviceInformation(address, secondary, modelName);

     boolean readData = false;

     if (existingDeviceData != null)
     {
       existingDeviceData.setManufacturer(manufacturer);
       existingDeviceData.setVersionNumber(versionNumber);
       existingDeviceData.setIdentNumber(identNumber);
       existingDeviceData.setDeviceTypeId(deviceTypeId);
       existingDeviceData.setJustDetected(true);

       // Process each point in the input list to only add new point data that does not already exist in the database
       for(int i=0;i<pointData.length;i++)
       {
         String inputDescriptionHold = pointData[i].getDescription();
         BMbusOrthogonalDescription inputOrthoDescriptionHold = pointData[i].getOrthogonalDescription();
         BMbusUnit inputUnitHold = pointData[i].getUnit();
         int inputMessageSlotNumber = pointData[i].getMessageSlotNumber();
         int inputRecordNumberHold = pointData[i].getRecordNumber();
         long inputStorageNumber = pointData[i].getStorageNumber();
         BMbusFunction inputFunction = pointData[i].getFunction();
         int inputExponent = pointData[i].getExponent();

         // With filtering on, only storage numbers 0 and 1 are kept. Skipped entries still set
         // readData, so the config copy below is refreshed.
         if (getFilterStorageNumbers())
         {
           if ((inputStorageNumber < 0) || (inputStorageNumber >= 2))
           {
             readData = true;
             continue;
           }
         }

         BMbusPointData[] existingPointData = new BMbusPointData[0];

         // While point data is flagged invalid, nothing counts as existing, so every incoming
         // point is added again.
         if (!existingDeviceData.getPointDataInvalid())
         {
           existingPointData = existingDeviceData.getDynamicPointData();
         }

         boolean match = false;
         for (int k=0; k<existingPointData.length; k++)
         {
           // A point counts as a duplicate only if all these fields are equal, including the
           // readout mode. The cycle number and exponent are not compared, so repeated polls do
           // not add copies.
           if ((existingPointData[k].getUnit().equals(inputUnitHold)) &&
               (existingPointData[k].getDescription().equals(inputDescriptionHold)) &&
               (existingPointData[k].getRecordNumber() == inputRecordNumberHold) &&
               (existingPointData[k].getFunction() == inputFunction) &&
               (existingPointData[k].getMessageSlotNumber() == inputMessageSlotNumber) &&
               (existingPointData[k].getStorageNumber() == inputStorageNumber) &&
               (existingPointData[k].getDeviceMode() == readoutModeNumber) &&
               (existingPointData[k].getOrthogonalDescription().equals(inputOrthoDescriptionHold))
               )
           {
             if (MbusToolkit.isTraceOn())
             {
               MbusToolkit.trace("Matching Units = " + inputUnitHold);
               MbusToolkit.trace("Matching Description = " + inputDescriptionHold);
               MbusToolkit.trace("Matching Ortho = " + inputOrthoDescriptionHold);
               MbusToolkit.trace("Matching Rec = " + inputRecordNumberHold);
               MbusToolkit.trace("Matching Cycle = " + cycleNumber);
               MbusToolkit.trace("Matching Exp = " + existingPointData[k].getExponent());
               MbusToolkit.trace("Matching NumberType = " + existingPointData[k].getNumberType());
               MbusToolkit.trace("Matching StNum = " + existingPointData[k].getStorageNumber());
               MbusToolkit.trace("Matching Function = " + existingPointData[k].getFunction());
               MbusToolkit.trace("Matching Slot = " + inputMessageSlotNumber);
               MbusToolkit.trace("Matching Mode = " + existingPointData[k].getDeviceMode());
             }
             match = true;
             break;
           }
         }

         if (!match)
         {
           if (MbusToolkit.isTraceOn())
           {
             MbusToolkit.trace("BMbusDeviceData: adding in " + inputDescriptionHold + ", units = " + inputUnitHold + ", ortho = " + inputOrthoDescriptionHold + ", function = " + inputFunction + ", exponent = " + inputExponent + ", store = " + inputStorageNumber + ", rec = " + inputRecordNumberHold + ", cycle = " + cycleNumber + ", slot = " + inputMessageSlotNumber + ", mode = " + readoutModeNumber);
           }

           pointData[i].setRecordNumber(inputRecordNumberHold);

           recordsAdded++;

           pointData[i].setDeviceMode(readoutModeNumber);
           
           if (network.savesActive())
           {
             existingDeviceData.add("pointData?", pointData[i], 3);
             setTransientDataStored();
           }
           else
           {
             existingDeviceData.add("pointData?", pointData[i], 1);
           }
         }

         readData = true;
       }

       if (readData && (txRxMbusConfig != null))
       {
         // The stored config is a copy, so later changes to the caller's object do not reach the
         // database.
         existingDeviceData.setTxRxMbusConfig((BMbusConfig)txRxMbusConfig.newCopy());
       }

       // The baud rate is raised only from a stored value of 300, and only when this frame added
       // points at a higher rate.
       if ((recordsAdded > 0) && (existingDeviceData.getBaudRate().getOrdinal() == 300) && (baudRate.getOrdinal() > existingDeviceData.getBaudRate().getOrdinal()))
       {
         existingDeviceData.setBaudRate((BMbusBaudRate)baudRate.newCopy());
       }

       // addDevice on mounted data does not add it again. It still refreshes the just-detected
       // flag and the matching BMbusDevice identity fields.
       String newDeviceHandleOrd = addDevice(existingDeviceData).toString();

       if (handleOrdsOfDeviceEntries != null)
       {
         handleOrdsOfDeviceEntries.add(newDeviceHandleOrd);
       }
     }
   }
   else
   {
     boolean fcBitState = network.getSearchFcBitState();
     boolean fcBitInUse = network.getSearchFcBitInUse();

     // A frame with no records stores 300 baud instead of the rate it was received at.
     BMbusDeviceData dataHold = new BMbusDeviceData(address, secondary, identNumber, manufacturer, versionNumber, deviceTypeId, (recordQty < 1) ? BMbusBaudRate.baud300 : baudRate, new BMbusPointData[0], fcBitState, fcBitInUse, addressMode);

     for (int pd=0; pd < pointData.length; pd++)
     {
       int currentStorageNumber = pointData[pd].getStorageNumber();

       if (getFilterStorageNumbers())
       {
         if ((currentStorageNumber >= 0) && (currentStorageNumber < 2))
         {
           dataHold.add("pointData?", pointData[pd], 1);
         }
       }
       else
       {
         dataHold.add("pointData?", pointData[pd], 1);        
       }
     }

     if (txRxMbusConfig != null)
     {
       dataHold.setTxRxMbusConfig((BMbusConfig)txRxMbusConfig.newCopy(true));
     }

     dataHold.setJustDetected(true);

     String newDeviceHandleOrd = addDevice(dataHold).toString();

     if (handleOrdsOfDeviceEntries != null)
     {
       handleOrdsOfDeviceEntries.add(newDeviceHandleOrd);
     }

     // For a new device the full record count is returned, even when storage-number filtering kept
     // fewer points.
     recordsAdded = recordQty;

     // The FC bit search state is cleared only after a new device has been stored.
     network.setSearchFcBitState(false);
   }

   return recordsAdded;
 }

/**
  Searches through the entire database looking for a match.

  @param device Mbus device object
  @return BMbusDeviceData structure containing the device data, NULL if there was no match found.
*/

  public BMbusDeviceData getSpecificDeviceInformation(BMbusDevice device)
  {
    return getSpecificDeviceInformation(device.getPrimaryAddress(), device.getSecondaryAddress(), device.getModelName());
  }

/**
  Searches through the entire database looking for a match.

  @param inputAddress primary address to search for.
  @param inputSecondary secondary address to search for.
  @param modelName model name (can be empty).
  @return BMbusDeviceData structure containing the device data, NULL if there was no match found.
*/

  public BMbusDeviceData getSpecificDeviceInformation(int inputAddress, String inputSecondary, String modelName)
  {
    BMbusDeviceData[] currentDevices = getDynamicDeviceData();

    if (currentDevices.length > 0)
    {
      for (int i=0; i<currentDevices.length; i++)
      {
        // Unlike doesDeviceExistAlready, primary-mode devices are matched here on address alone,
        // with no range check on inputAddress. modelName must not be null.
        if ((!modelName.equals("")) && (currentDevices[i].getModelName().equals(modelName)))
        {
          return currentDevices[i];
        }

        if (currentDevices[i].getAddressMode() == BMbusAddressing.primary)
        {
          if (currentDevices[i].getPrimaryAddress() == inputAddress)
          {
            return currentDevices[i];
          }
        }
        else if (currentDevices[i].getSecondaryAddress().equals(inputSecondary))
        {
          return currentDevices[i];
        }
      }
    }
    return null;
  }

/**
  Searches through the entire database for a match and invalidates and removes its point data.

  @param inputAddress primary address to search for.
  @param inputSecondary secondary address to search for.
  @param modelName model name (can be empty).
*/

   public void removeDevicePointInformation(int inputAddress, String inputSecondary, String modelName)
  {
    BMbusDeviceData[] currentDevices = getDynamicDeviceData();

    if (currentDevices.length > 0)
    {
      for (int i=0; i<currentDevices.length; i++)
      {
        // A device matches on a non-empty model name, or on both addresses equal. Only the first
        // match is cleared, and its point data stays flagged invalid until something resets the
        // flag.
        if (
            ((!modelName.equals("")) && (currentDevices[i].getModelName().equals(modelName)))
            ||
            ((currentDevices[i].getPrimaryAddress() == inputAddress) && ((currentDevices[i].getSecondaryAddress().equals(inputSecondary))))
           )
        {
          currentDevices[i].setPointDataInvalid(true);
          currentDevices[i].removeAll();
          return;
        }
      }
    }
  }

/**
  In the event that a parallel secondary and primary device is detected in the discovery process.

  @param inputDevice M-Bus device object.
*/

  public void rationalise(BMbusDevice inputDevice)
  {
    BMbusDeviceData[] currentDevices = getDynamicDeviceData();

    BMbusPointData[] inputPointData = null;
    String masterName;
    String inputName = "";

    // Without a model name, or with fewer than two devices, there is nothing to merge.
    if (
        (inputDevice.getModelName().equals("")) || (currentDevices.length <= 1))
    {
      return;
    }

    for (int i=0; i<currentDevices.length; i++)
    {
      // The input device's own entry is found by matching both addresses. It takes the model name
      // so the two entries can be paired.
      if (
          (currentDevices[i].getPrimaryAddress() == inputDevice.getPrimaryAddress()) && (currentDevices[i].getSecondaryAddress().equals(inputDevice.getSecondaryAddress()))
         )
      {
        currentDevices[i].setModelName(inputDevice.getModelName());
        inputPointData = currentDevices[i].getDynamicPointData();
        inputName = currentDevices[i].getName();
        break;
      }
    }

    if (inputPointData == null)
    {
      if (MbusToolkit.isTraceOn())
      {
        MbusToolkit.trace("No matching device found in database - rationalise for " + ((inputDevice.getSlotPathOrd() == null) ? "unknown" : inputDevice.getSlotPathOrd().toString()) + " cancelled");
      }
      return;
    }

    for (int i=0; i<currentDevices.length; i++)
    {
      if (currentDevices[i].getModelName().equals(inputDevice.getModelName()))
      {
        // The partner entry has the same model name but different addresses. Input points missing
        // from it are copied across before the input entry is removed.
        if (
            (currentDevices[i].getPrimaryAddress() != inputDevice.getPrimaryAddress()) || (!currentDevices[i].getSecondaryAddress().equals(inputDevice.getSecondaryAddress()))
           )
        {
          BMbusPointData[] masterPointData = currentDevices[i].getDynamicPointData();
          masterName = currentDevices[i].getName();

          for (int j=0; j<inputPointData.length; j++)
          {
            boolean match = false;

            for (int k=0; k<masterPointData.length; k++)
            {
              if (
                  (masterPointData[k].getUnit().equals(inputPointData[j].getUnit())) &&
                  (masterPointData[k].getDescription().equals(inputPointData[j].getDescription())) &&
                  (masterPointData[k].getRecordNumber() == inputPointData[j].getRecordNumber()) &&
                  (masterPointData[k].getCycleNumber() == inputPointData[j].getCycleNumber()) &&
                  (masterPointData[k].getMessageSlotNumber() == inputPointData[j].getMessageSlotNumber()) &&
                  (masterPointData[k].getStorageNumber() == inputPointData[j].getStorageNumber()) &&
                  (masterPointData[k].getDeviceMode() == inputPointData[j].getDeviceMode()) &&
                  (masterPointData[k].getOrthogonalDescription().equals(inputPointData[j].getOrthogonalDescription()))
                 )
              {
                match = true;
                break;
              }
            }

            if (!match)
            {
              if (network.savesActive())
              {
                currentDevices[i].add("pointData?", inputPointData[j], 3);
                setTransientDataStored();
              }
              else
              {
                currentDevices[i].add("pointData?", inputPointData[j], 1);
              }
            }
          }

          // Get rid of the old one, and add it to the database again.

          remove(masterName);
          addDevice(currentDevices[i]);
          remove(inputName);
          return;
        }
      }
    }
  }

  /**
   Clears the just detected flag in all readings.
  */

  public void clearJustDetected()
  {
    BMbusDeviceData[] currentDevices = getDynamicDeviceData();

    if (currentDevices.length > 0)
    {
      for (int i=0; i<currentDevices.length; i++)
      {
        currentDevices[i].setJustDetected(false);
      }
    }
  }

  /**
   Sets the just detected flag in all readings.
  */

  public void setJustDetected()
  {
    BMbusDeviceData[] currentDevices = getDynamicDeviceData();

    if (currentDevices.length > 0)
    {
      for (int i=0; i<currentDevices.length; i++)
      {
        currentDevices[i].setJustDetected(true);
      }
    }
  }
  
  private void setTransientDataStored()
  {
    transientDataAdded = true;
  }
  
  private boolean transientDataAdded = false;
  private Thread restorationThread = null;
  
  private void cancelRestorationThread()
  {
    if (restorationThread != null)
    {
      restorationThread.interrupt();
      restorationThread = null; 
    }
  }

  public void persistTransientEntries() 
    throws InterruptedException
  {
    if (MbusToolkit.isTraceOn())
    {
      MbusToolkit.trace("Updating internal transient DB data to non-transient");
    }

    restoreChildren(this);
    
    if (MbusToolkit.isTraceOn())
    {
      MbusToolkit.trace("Completed updating internal transient DB data to non-transient");
    }
    
    // The pending flag is cleared only after the full walk. An interrupt leaves it set, so a later
    // startRestoration will run again.
    transientDataAdded = false;
  }
  
  public void startRestoration()
  {
    // Any running restoration thread is interrupted first, so at most one thread is walking the
    // tree.
    cancelRestorationThread();

    if (transientDataAdded)
    {
      restorationThread = new Thread(new Runnable()
      {
        public void run()
        {
          try
          {
            persistTransientEntries();
          }
          catch(InterruptedException exception) {}
        }
      });

      restorationThread.setName(network.getHandleOrd() + "-DB-Restoration");
      restorationThread.start();
    }
    else
    {
      if (MbusToolkit.isTraceOn())
      {
        MbusToolkit.trace("No internal transient DB data to transform to non-transient");
      }
    }
  }

  private static void restoreChildren(BObject element)
    throws InterruptedException
  {
    if (element instanceof BComplex)
    {
      for(SlotCursor<Property> sc = ((BComplex)element).getProperties(); sc.next();)
      {
        // The interrupt is checked on every slot, which lets cancelRestorationThread stop a deep
        // walk quickly.
        if (Thread.interrupted())
        {
          throw new InterruptedException("Thread Interrupted");
        }

        // Clear the transient flag
        int currentFlags = ((BComplex)element).getFlags(sc.slot());
        ((BComplex)element).setFlags(sc.slot(), currentFlags & ~2);
        // The walk recurses into every property value, so nested point data also loses bit 2.
        restoreChildren(sc.get());
      }
    }
  }

  /** Spy */

  @Override
  public void spy(SpyWriter out)
    throws Exception
  {
    super.spy(out);

    out.startProps("Database Update Management");
  
    try
    {
      // This mirrors the condition that addDeviceData uses to decide whether updates are allowed.
      final boolean updatesAllowed = ((network == null) || (!network.getInhibitDatabaseUpdate()) || (activeDiscovery != null));

      out.prop("updatesAllowed", String.valueOf(updatesAllowed));
      out.prop("activeDiscovery", (activeDiscovery == null ? "None" : activeDiscovery.getName()));
      out.prop("networkBasedInhibit", (network != null ? String.valueOf(network.getInhibitDatabaseUpdate()) : "Unknown"));
    }
    catch(Exception e)
    {
      if (MbusToolkit.isTraceOn())
      {
        MbusToolkit.trace("Exception occurred during spy operation", e);
      }
    }

    out.endProps();
  }

  private BAbstractMbusNetwork network = null;
  private BJob activeDiscovery = null;

  public void setActiveDiscovery(BJob discoveryJob)
  {
    activeDiscovery = discoveryJob;  
  }

  public void cancelActiveDiscovery(BJob discoveryJob)
  {
    // Only the job currently registered can clear itself, so a stale job cannot cancel a newer
    // one.
    if ((activeDiscovery != null) && (activeDiscovery.equals(discoveryJob)))
    {
      activeDiscovery = null;
    }
  }

////////////////////////////////////////////////////////////////
// Attributes
////////////////////////////////////////////////////////////////

  private static final Lexicon lex = Lexicon.make(BMbusNetworkDatabase.class);
  private static final BIcon icon = BIcon.std("database.png");

}
