/*
 * Configures and drives one M-bus point: it holds the decoding settings (unit, description, number
 * type, slot and record numbers, exponent, DIF/VIF codes), groups points for polling, and writes
 * values to the meter. On start, and whenever the manufacturer-specific element ord changes, it
 * decides which settings are shown, hidden or read-only. That choice depends on whether the parent
 * point is writable and whether that ord is set, and it then tries to resolve the element. Changes
 * to the record number ask the device to re-optimise its reads. Writes encode the value, add the
 * DIF and VIF bytes for low DIF ordinals, and send a SND_UD frame under a per-write send lock; for
 * any addressing mode other than primary, a selection SND_UD frame goes first.
 */
package com.tridium.mbus.point;

import com.tridium.basicdriver.point.BBasicProxyExt;
import com.tridium.mbus.BAbstractMbusNetwork;
import com.tridium.mbus.BMbusDevice;
import com.tridium.mbus.comm.MBusTxTimings;
import com.tridium.mbus.enums.BMbusAddressing;
import com.tridium.mbus.enums.BMbusCommandCodes;
import com.tridium.mbus.enums.BMbusFunction;
import com.tridium.mbus.enums.BMbusNumberType;
import com.tridium.mbus.enums.BMbusOrthogonalDescription;
import com.tridium.mbus.enums.BMbusUnit;
import com.tridium.mbus.enums.BMbusVifCodes;
import com.tridium.mbus.messages.MbusResponseMessage;
import com.tridium.mbus.messages.MbusSndUdMessage;
import com.tridium.mbus.mspec.BManuSpecDefElement;
import com.tridium.mbus.utils.MbusDataDecoderIEC870;

import javax.baja.driver.point.BReadWriteMode;
import javax.baja.driver.util.BPollFrequency;
import javax.baja.naming.BOrd;
import javax.baja.nre.annotations.Facet;
import javax.baja.nre.annotations.NiagaraAction;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.status.BStatusValue;
import javax.baja.sys.Action;
import javax.baja.sys.BFacets;
import javax.baja.sys.BInteger;
import javax.baja.sys.BString;
import javax.baja.sys.Clock;
import javax.baja.sys.Context;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.units.BUnit;

/**
 * BMbusProxyExt defines the point level configuration of the M-bus
 * network protocol.
 */
@NiagaraType
@NiagaraProperties
(
   {
      // Each entry here has a matching Property constant and getter/setter pair below with the
      // same default, flags and facets, so the two must be kept in step when a slot is added or
      // changed.
      @NiagaraProperty
      (
         name = "mbusUnit",
         type = "BMbusUnit",
         defaultValue = "BMbusUnit.none"
      ),
      @NiagaraProperty
      (
         name = "description",
         type = "String",
         defaultValue = ""
      ),
      @NiagaraProperty
      (
         name = "orthogonalDescription",
         type = "BMbusOrthogonalDescription",
         defaultValue = "BMbusOrthogonalDescription.none"
      ),
      @NiagaraProperty
      (
         name = "numberType",
         type = "BMbusNumberType",
         defaultValue = "BMbusNumberType.notKnown"
      ),
      @NiagaraProperty
      (
         name = "messageSlotNumber",
         type = "int",
         defaultValue = "0"
      ),
      @NiagaraProperty
      (
         name = "recordNumber",
         type = "int",
         defaultValue = "0"
      ),
      @NiagaraProperty
      (
         name = "function",
         type = "BMbusFunction",
         defaultValue = "BMbusFunction.instantaneous"
      ),
      @NiagaraProperty
      (
         name = "cycleNumber",
         type = "int",
         defaultValue = "0",
         flags = Flags.HIDDEN
      ),
      @NiagaraProperty
      (
         name = "storageNumber",
         type = "int",
         defaultValue = "0",
         flags = Flags.HIDDEN
      ),
      @NiagaraProperty
      (
         name = "exponent",
         type = "int",
         defaultValue = "1"
      ),
      @NiagaraProperty(
         name = "manuSpecDefElementOrd",
         type = "BOrd",
         defaultValue = "BOrd.NULL",
         facets = @Facet("BFacets.make(BFacets.FIELD_EDITOR, " +
            "BString.make(\"mbus:DualComponentOrdFE\"), " +
            "\"parentType\", BString.make(\"mbus:ManuSpecDef\"), " +
            "\"childType\", BString.make(\"mbus:ManuSpecDefElement\"))")
      ),
      @NiagaraProperty
      (
         name = "mbusDifCode",
         type = "BMbusCommandCodes",
         defaultValue = "BMbusCommandCodes.none",
         flags = Flags.HIDDEN
      ),
      @NiagaraProperty
      (
         name = "mbusVifCode",
         type = "BMbusVifCodes",
         defaultValue = "BMbusVifCodes.none",
         flags = Flags.HIDDEN
      ),
      @NiagaraProperty(
         name = "deviceMode",
         type = "int",
         defaultValue = "0",
         flags = Flags.READONLY,
         facets = @Facet("BFacets.make(BFacets.FIELD_WIDTH, BInteger.make(2))")
      )
   }
)

@NiagaraAction
(
   name = "loadManuSpecData"
)

public final class BMbusProxyExt
   extends BBasicProxyExt
{
////////////////////////////////////////////////////////////////
// Property,Action,Topic,Type
////////////////////////////////////////////////////////////////

  /*
  / mbusUnit
  /*/
  public static final Property mbusUnit = newProperty(0, BMbusUnit.none, null);
  // For readable points, started() maps this unit to a Niagara unit through
  // BMbusUnit.getNiagaraUnits and places it in the device facets.
  public BMbusUnit getMbusUnit() { return (BMbusUnit)get(mbusUnit); }
  public void setMbusUnit(BMbusUnit v) { set(mbusUnit, v, null); }

  /*
  / description
  /*/
  public static final Property description = newProperty(0, "", null);
  // Shown read-only on a readable point with no manufacturer-specific ord, and hidden otherwise.
  public String getDescription() { return getString(description); }
  public void setDescription(String v) { setString(description, v, null); }

  /*
  / orthogonalDescription
  /*/
  public static final Property orthogonalDescription = newProperty(0, BMbusOrthogonalDescription.none, null);
  public BMbusOrthogonalDescription getOrthogonalDescription() { return (BMbusOrthogonalDescription)get(orthogonalDescription); }
  public void setOrthogonalDescription(BMbusOrthogonalDescription v) { set(orthogonalDescription, v, null); }

  /*
  / numberType
  /*/
  public static final Property numberType = newProperty(0, BMbusNumberType.notKnown, null);
  public BMbusNumberType getNumberType() { return (BMbusNumberType)get(numberType); }
  public void setNumberType(BMbusNumberType v) { set(numberType, v, null); }

  /*
  / messageSlotNumber
  /*/
  public static final Property messageSlotNumber = newProperty(0, 0, null);
  // Like the other decoding settings, this is hidden when a manufacturer-specific element ord is
  // set, because the element then describes the data.
  public int getMessageSlotNumber() { return getInt(messageSlotNumber); }
  public void setMessageSlotNumber(int v) { setInt(messageSlotNumber, v, null); }

  /*
  / recordNumber
  /*/
  public static final Property recordNumber = newProperty(0, 0, null);
  // Setting this while the component is running makes changed() call optimiseReads on the device.
  public int getRecordNumber() { return getInt(recordNumber); }
  public void setRecordNumber(int v) { setInt(recordNumber, v, null); }

  /*
  / function
  /*/
  public static final Property function = newProperty(0, BMbusFunction.instantaneous, null);
  // Never editable from the property sheet: started() marks it read-only on readable points, and
  // hidden on writable ones.
  public BMbusFunction getFunction() { return (BMbusFunction)get(function); }
  public void setFunction(BMbusFunction v) { set(function, v, null); }

  /*
  / cycleNumber
  /*/
  public static final Property cycleNumber = newProperty(Flags.HIDDEN, 0, null);
  public int getCycleNumber() { return getInt(cycleNumber); }
  public void setCycleNumber(int v) { setInt(cycleNumber, v, null); }

  /*
  / storageNumber
  /*/
  public static final Property storageNumber = newProperty(Flags.HIDDEN, 0, null);
  public int getStorageNumber() { return getInt(storageNumber); }
  public void setStorageNumber(int v) { setInt(storageNumber, v, null); }

  /*
  / exponent
  /*/
  public static final Property exponent = newProperty(0, 1, null);
  // A negative exponent gives the number of decimal places shown. For example, -2 gives precision
  // 2, while 0, 1 or any positive value gives precision 0.
  public int getExponent() { return getInt(exponent); }
  public void setExponent(int v) { setInt(exponent, v, null); }

  /*
  / manuSpecDefElementOrd
  /*/
  public static final Property manuSpecDefElementOrd = newProperty(0, BOrd.NULL,
        BFacets.make(BFacets.FIELD_EDITOR, BString.make("mbus:DualComponentOrdFE"), "parentType",
        BString.make("mbus:ManuSpecDef"), "childType", BString.make("mbus:ManuSpecDefElement")));
  // Resolved with the M-bus network as base in doLoadManuSpecData. A null ord means the point's
  // own unit, description and slot settings are used and shown read-only.
  public BOrd getManuSpecDefElementOrd() { return (BOrd)get(manuSpecDefElementOrd); }
  public void setManuSpecDefElementOrd(BOrd v) { set(manuSpecDefElementOrd, v, null); }

  /*
  / mbusDifCode
  /*/
  public static final Property mbusDifCode = newProperty(Flags.HIDDEN, BMbusCommandCodes.none, null);
  // Visible only on writable points. doWrite passes it to the encoder, and when its ordinal is 14
  // or less, that ordinal becomes the first byte of the written frame.
  public BMbusCommandCodes getMbusDifCode() { return (BMbusCommandCodes)get(mbusDifCode); }
  public void setMbusDifCode(BMbusCommandCodes v) { set(mbusDifCode, v, null); }

  /*
  / mbusVifCode
  /*/
  public static final Property mbusVifCode = newProperty(Flags.HIDDEN, BMbusVifCodes.none, null);
  // Visible only on writable points; when the DIF ordinal is 14 or less, its ordinal is the second
  // byte of the written frame.
  public BMbusVifCodes getMbusVifCode() { return (BMbusVifCodes)get(mbusVifCode); }
  public void setMbusVifCode(BMbusVifCodes v) { set(mbusVifCode, v, null); }

  /*
  / deviceMode
  /*/
  public static final Property deviceMode = newProperty(Flags.READONLY, 0, BFacets.make(BFacets.FIELD_WIDTH, BInteger.make(2)));
  // Read-only; getPollGroupCode multiplies it by 500 and puts the result in the poll group key, so
  // points in different modes on the same device poll separately.
  public int getDeviceMode() { return getInt(deviceMode); }
  public void setDeviceMode(int v) { setInt(deviceMode, v, null); }

  /*
  / loadManuSpecData
  /*/
  public static final Action loadManuSpecData = newAction(0, null);
  // The framework routes this invocation to doLoadManuSpecData.
  public void loadManuSpecData() { invoke(loadManuSpecData, null, null); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BMbusProxyExt.class);

  // deviceFacets starts read-only; started() changes it to hidden, since setFlags replaces the
  // whole flag set.
  public BMbusProxyExt()
  {
    setFlags(deviceFacets, Flags.READONLY);
  }

////////////////////////////////////////////////////////////////
// Convenience
////////////////////////////////////////////////////////////////

  public BAbstractMbusNetwork getMbusNetwork()
  {
    // The cast throws ClassCastException if this extension sits under a network of another type;
    // the two accessors below behave the same way.
    return (BAbstractMbusNetwork)getNetwork();
  }
  
  public BMbusDevice getMbusDevice()
  {
    return (BMbusDevice)getDevice();
  }
  
  public BMbusPointDeviceExt getMbusPointDeviceExt()
  {
    return (BMbusPointDeviceExt)getDeviceExt();
  }

////////////////////////////////////////////////////////////////
// Component
////////////////////////////////////////////////////////////////

   /**
    * Update field UX and load Manufacturer Specific Data
    */
   public void started() throws Exception
   {
      super.started();
      // Set these to hidden so that they can be posted to, but not seen
      setFlags(deviceFacets, Flags.HIDDEN);
      // Writable points show the DIF/VIF codes and writeValue and hide the decoding settings.
      // Readable points do the reverse.
      if(getParentPoint().isWritablePoint())
      {
         // Each setFlags call replaces all flags of the slot, so HIDDEN here also clears any
         // earlier READONLY.
         setFlags(conversion, Flags.HIDDEN);
         setFlags(tuningPolicyName, Flags.HIDDEN);
         setFlags(mbusUnit, Flags.HIDDEN);
         setFlags(description, Flags.HIDDEN);
         setFlags(orthogonalDescription, Flags.HIDDEN);
         setFlags(numberType, Flags.HIDDEN);
         setFlags(messageSlotNumber, Flags.HIDDEN);
         setFlags(function, Flags.HIDDEN);
         // Hide the manufacturer specific data ord
         setFlags(manuSpecDefElementOrd, Flags.HIDDEN);
         // enable mbusDifCode and mbusVifCode
         setFlags(mbusDifCode, 0);
         setFlags(mbusVifCode, 0);
         // Enable writeValue
         setFlags(writeValue, 0);
         // A writable point exposes writeValue in place of readValue.
         setFlags(readValue, Flags.HIDDEN);
      }
      else //readable point
      {
         // Calculate the number of decimal places to show based on the exponent
         int precision = 0;
         // Example: exponent -3 gives precision 3, so the value is shown with three decimals.
         if (getExponent() < 0)
         {
            precision = -getExponent();
         }
         // Set the device facets from the unit and precision
         BUnit unitHold = BMbusUnit.getNiagaraUnits(getMbusUnit());
         // Replaces the device facets on every start, so edits to them do not survive a restart of
         // a readable point.
         setDeviceFacets(BFacets.makeNumeric(unitHold, precision));
         setFlags(conversion, 0);
         setFlags(tuningPolicyName, 0);
         setFlags(function, Flags.READONLY);
         setFlags(manuSpecDefElementOrd, 0);
         setFlags(mbusDifCode, Flags.HIDDEN);
         setFlags(mbusVifCode, Flags.HIDDEN);
         setFlags(writeValue, Flags.HIDDEN);
         setFlags(readValue, 0);
         BOrd ord = getManuSpecDefElementOrd();
         // The decoding settings are shown read-only when they come from the point itself, and
         // hidden when an element supplies them.
         if(ord.isNull())
         {
            // Not using Manufacturer Specific Data
            setFlags(mbusUnit, Flags.READONLY);
            setFlags(description, Flags.READONLY);
            setFlags(orthogonalDescription, Flags.READONLY);
            setFlags(numberType, Flags.READONLY);
            setFlags(messageSlotNumber, Flags.READONLY);
            setFlags(function, Flags.READONLY);
         }
         else
         {
            // function is not hidden here; it keeps the READONLY flag set above.
            setFlags(mbusUnit, Flags.HIDDEN);
            setFlags(description, Flags.HIDDEN);
            setFlags(orthogonalDescription, Flags.HIDDEN);
            setFlags(numberType, Flags.HIDDEN);
            setFlags(messageSlotNumber, Flags.HIDDEN);
         }
      } // Read only point
      // Runs for both point kinds. It repeats the flag choice for the ord and, when the ord is
      // set, tries to resolve it, marking a read failure if that fails.
      loadManuSpecData();
      // While the station is still booting, the device is not asked to re-optimise as each point
      // starts.
      if(Sys.isStationStarted())
      {
         getMbusDevice().optimiseReads();
      }
   } // started

   // Reacts only while the component is running, so slot changes made while loading do not trigger
   // a reload or re-optimisation. The parent handler runs in every case.
   public void changed(Property property, Context context)
   {
      if(isRunning())
      {
         if(property == manuSpecDefElementOrd)
         {
            loadManuSpecData();
         }
         else if (property == recordNumber)
         {
            // The record number takes part in how the device plans its reads, so a change replans
            // them.
            getMbusDevice().optimiseReads();
         }
      }
      super.changed(property, context);
   } // changed

   // With a null ord, it sets flags by point kind and returns without resolving anything.
   // Otherwise it hides five decoding settings and resolves the ord; a null result or any
   // exception becomes a read failure with a message.
   public void doLoadManuSpecData() throws Exception
   {
      BOrd ord = getManuSpecDefElementOrd();
      if(ord.isNull())
      {
         // Writable points hide these settings; readable points show them as read-only, matching
         // started().
         if(getParentPoint().isWritablePoint())
         {
            // Hide
            setFlags(mbusUnit, Flags.HIDDEN);
            setFlags(description, Flags.HIDDEN);
            setFlags(orthogonalDescription, Flags.HIDDEN);
            setFlags(numberType, Flags.HIDDEN);
            setFlags(messageSlotNumber, Flags.HIDDEN);
            setFlags(function, Flags.HIDDEN);
         }
         else
         {
            // Show as read only
            setFlags(mbusUnit, Flags.READONLY);
            setFlags(description, Flags.READONLY);
            setFlags(orthogonalDescription, Flags.READONLY);
            setFlags(numberType, Flags.READONLY);
            setFlags(messageSlotNumber, Flags.READONLY);
            setFlags(function, Flags.READONLY);
         } // Read only
         return;
      } // Null ord
      // Hide
      setFlags(mbusUnit, Flags.HIDDEN);
      // function is left with whatever flags it already had, unlike the null-ord branch, which
      // sets it too.
      setFlags(description, Flags.HIDDEN);
      setFlags(orthogonalDescription, Flags.HIDDEN);
      setFlags(numberType, Flags.HIDDEN);
      setFlags(messageSlotNumber, Flags.HIDDEN);
      try
      {
         // An ord that resolves to an object of another type throws ClassCastException, which the
         // catch below also turns into a read failure.
         BManuSpecDefElement element = (BManuSpecDefElement)ord.get(getMbusNetwork());
         if(element == null)
         {
            readFail("Manufacturer Specific Data Ord not set up");
         }
      }
      catch(Exception e)
      {
         readFail("Failed to resolve Manufacturer Specific Data");
      }
   } // doLoadManuSpecData

////////////////////////////////////////////////////////////////
// BasicProxyExt
////////////////////////////////////////////////////////////////
   public Type getDeviceExtType() { return BMbusPointDeviceExt.TYPE; }
   // Reports read-write for every point; doWrite itself skips points that are not writable.
   public BReadWriteMode getMode() {return BReadWriteMode.readWrite;}

   // Builds the key that puts points into the same poll group: network handle, device address,
   // mode part (deviceMode times 500, e.g. mode 1 gives "500") and a letter for the addressing
   // mode. The result is cached for when the component is not running.
   public Object getPollGroupCode()
   {
      if(isRunning())
      {
         BMbusDevice device = (BMbusDevice)getDevice();
         String hold = (Integer.valueOf(getDeviceMode()*500)).toString();
         if(device.getAddressMode().equals(BMbusAddressing.primary))
         {
            // The key is the network handle, then the address, then the mode part, then a suffix
            // letter for the addressing mode. For primary address 5 in mode 0, the key ends
            // "_5_0P".
            lastPollGroupCode =
                  getNetwork().getHandle().toString() + "_" + (Integer.valueOf(device.getPrimaryAddress())).toString() + "_" + hold + "P";
            return lastPollGroupCode;
         }
         else if(device.getAddressMode().equals(BMbusAddressing.secondary))
         {
            // No separator between the address and the mode part: secondary address 12345678 in
            // mode 1 gives the suffix "_12345678500S".
            lastPollGroupCode =
                  getNetwork().getHandle().toString() + "_" + device.getSecondaryAddress() + hold + "S";
            return lastPollGroupCode;
         }
         // Default to selecting using the extended addressing mechanism
         lastPollGroupCode =
               getNetwork().getHandle().toString() + "_" + device.getSecondaryAddress() + device.getFabricationNumber() + hold + "E";
         return lastPollGroupCode;
      }  // Running
      // When not running, it returns the key from the last running call, or null if none was ever
      // built.
      return lastPollGroupCode;
   }

   public Type getPollGroupType()
   {
      return BMbusPollGroup.TYPE;
   }

   // Tracks the device's poll frequency while running, and falls back to the cached value,
   // possibly null, otherwise.
   public BPollFrequency getPollFrequency()
   {
      if(isRunning())
      {
         lastPollFrequency = getMbusDevice().getPollFrequency();
      }
      return lastPollFrequency;
   }

   // Caches so poll grouping still gets a value after the component stops running.
   private Object lastPollGroupCode = null;
   private BPollFrequency lastPollFrequency = null;

   // Non-writable points return without changing the write status.
   public void doWrite(BStatusValue out)
   {
      // Only do writes to a writable point
      if(getParentPoint().isWritablePoint())
      {
         // Try and encode
         byte[] valueBytes = MbusDataDecoderIEC870.encode(out, getMbusDifCode());
         // Stays null if encoding fails; the check before sending then reports a DIF/VIF selection
         // failure.
         byte[] outputBytes = null;
         if(valueBytes != null)
         {
            // Above ordinal 14, the encoded bytes are sent unchanged. Otherwise a two-byte header
            // is added: for 4 value bytes and DIF ordinal 4, the frame is 6 bytes, with [0] = 4,
            // [1] = the VIF ordinal and [2..5] = the value.
            if((int)getMbusDifCode().getOrdinal() > 14)
            {
               outputBytes = valueBytes;
            }
            else
            {
               outputBytes = new byte[valueBytes.length + 2];
               for(int i = 0; i < valueBytes.length; i++)
               {
                  outputBytes[i+2] = valueBytes[i];
               }
               outputBytes[0] = (byte)((int)getMbusDifCode().getOrdinal());
               outputBytes[1] = (byte)((int)getMbusVifCode().getOrdinal());
            }
         } // Bytes recovered
         // The handle plus the clock tick count makes a lock key distinct for each write. The same
         // key is used for the selection and value sends and is released in finally.
         Object writeCmdLock = "write" +
               this.getHandle() +
               Clock.ticks();
         BMbusDevice device = getMbusDevice();
         BAbstractMbusNetwork network = device.getMbusNetwork();
         try
         {
            // Secondary and extended addressing need the device selected with a SND_UD frame
            // before the value frame can reach it.
            if(!(device.getAddressMode() == BMbusAddressing.primary))
            {
               // Need to send a SND_UD message for extended and secondary
               MbusSndUdMessage selectMessage = new MbusSndUdMessage(device, device.getMbusNetwork());
               selectMessage.setMessageBaudRate(device.getBaudRate());
               // Default responseTime is 2 characters + variable length
               long minRxTxTimes =
                     MBusTxTimings.calculateTxRxTime(2, device.getBaudRate());
               minRxTxTimes +=
                     MBusTxTimings.calculateTxRxTime(selectMessage, device.getBaudRate());
               MbusResponseMessage mbusResp = (MbusResponseMessage)device.getMbusNetwork().sendMBusSync(device.getTxTimingsReference(), writeCmdLock, selectMessage, minRxTxTimes);
               // A null response skips the collision check, and the write goes ahead.
               if(mbusResp != null)
               {
                  if(mbusResp.getCollisionDetected())
                  {
                     writeFail("Collision during secondary address selection");
                     // The send lock is released here and again in finally, and the exception
                     // thrown here is caught below, which marks the write failed with its text.
                     network.unlockSends(writeCmdLock);
                     throw new Exception("Collision during secondary address selection");
                  }
               } // response returned
               // Prepare selected state
               device.setFcBitState(true);
            } // Secondary or extended addressing
            // Even when encoding fails, a non-primary device has already been selected before this
            // failure is reported.
            if((valueBytes != null) && (outputBytes != null))
            {
               // Send the encoded value with the selected MbusDifCode and MbusVifCode
               MbusSndUdMessage message = new MbusSndUdMessage(getMbusDevice(), network, outputBytes);
               message.setMessageBaudRate(device.getBaudRate());
               // Default responseTime is 2 characters + variable length
               long minRxTxTimes =
                 MBusTxTimings.calculateTxRxTime(2, device.getBaudRate());
               // The wait is computed as for the selection frame: 2 characters plus this frame's
               // transmit time.
               minRxTxTimes +=
                  MBusTxTimings.calculateTxRxTime(message, device.getBaudRate());
               // The reply is not inspected, so the write is marked OK as soon as the send returns
               // without throwing.
               network.sendMBusSync(device.getTxTimingsReference(), writeCmdLock, message, minRxTxTimes);
               writeOk(out);
            }
            else
            {
               // Reached when encoding returned null.
               writeFail("Incorrect MBusDifCode or MBusVifCode Selection");
            }
         }
         catch(Throwable e)
         {
            // Errors during the write mark the write as failed
            writeFail(e.toString());
         } // Exception on value write
         finally
         {
            // Remove from send queue
            network.unlockSends(writeCmdLock);
         } // Finally
      } // Writable point
   } // doWrite
}
