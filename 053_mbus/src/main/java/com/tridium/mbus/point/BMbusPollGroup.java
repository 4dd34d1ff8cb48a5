/*
 * Polls one M-Bus meter for every subscribed proxy point in a group and writes the decoded values
 * back to those points. poll creates a per-call lock token, hands it to commsProtectedPoll for
 * every bus exchange, and releases it on the network whatever the outcome. commsProtectedPoll may
 * reset the meter, selects it by secondary address where needed, and tries to switch the readout
 * mode. It then sends one data request per cycle, parsing each long frame and matching records to
 * proxies until each proxy has a result. Proxies still unresolved after all cycles are reposted
 * with their previous value and a changed status.
 */
package com.tridium.mbus.point;

import com.tridium.basicdriver.point.BBasicProxyExt;
import com.tridium.basicdriver.util.BBasicPollGroup;
import com.tridium.basicdriver.util.BIBasicPollable;
import com.tridium.mbus.BAbstractMbusNetwork;
import com.tridium.mbus.BMbusDevice;
import com.tridium.mbus.comm.MBusTxTimings;
import com.tridium.mbus.enums.BMbusAddressing;
import com.tridium.mbus.enums.BMbusNumberType;
import com.tridium.mbus.messages.MbusReceivedLongFrame;
import com.tridium.mbus.messages.MbusReqUd2Message;
import com.tridium.mbus.messages.MbusResponseMessage;
import com.tridium.mbus.messages.MbusSndUdMessage;
import com.tridium.mbus.mspec.BManuSpecDefElement;
import com.tridium.mbus.types.BMbusCommand;
import com.tridium.mbus.utils.MbusDataSort;
import com.tridium.mbus.utils.MbusLogInputOutput;
import com.tridium.mbus.utils.MbusSortedDataInformation;
import com.tridium.mbus.utils.MbusToolkit;

import javax.baja.driver.util.BPollFrequency;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.status.BStatus;
import javax.baja.status.BStatusBoolean;
import javax.baja.status.BStatusEnum;
import javax.baja.status.BStatusNumeric;
import javax.baja.status.BStatusString;
import javax.baja.status.BStatusValue;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.Clock;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.Lexicon;

/**
 * Acts both as the group holding the proxies and as the pollable item the poll scheduler calls.
 */
@NiagaraType
public class BMbusPollGroup extends BBasicPollGroup implements BIBasicPollable
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BMbusPollGroup.class);

////////////////////////////////////////////////////////////////
// Overrides
////////////////////////////////////////////////////////////////

  public void poll()
  {
    // The same token goes to every send and to unlockSends, tying the release to this poll's
    // sends; the tick count keeps tokens from successive polls apart.
    String commLock = "pg" + Clock.ticks();

    BBasicProxyExt[] subscribedProxies = getSubscribedProxyExts();

    // The network of the first subscribed proxy is used for the whole group.
    BAbstractMbusNetwork network = (BAbstractMbusNetwork)subscribedProxies[0].getNetwork();

    try
    {
      commsProtectedPoll(subscribedProxies, network, commLock);
      // Unlocking on both paths releases the bus after a normal return, including the early
      // returns inside commsProtectedPoll, and after any thrown error.
      network.unlockSends(commLock);
    }
    catch (Throwable t)
    {
      network.unlockSends(commLock);
      MbusLogInputOutput.log.warning(getDisplayName(null)+": Poll failed: "+t);
      // Any failure, including a runtime exception while decoding, fails every proxy in the group
      // with the throwable's text.
      for (int j = 0; j < subscribedProxies.length; j++) subscribedProxies[j].readFail(String.valueOf(t));
    }
  }

    public void commsProtectedPoll(BBasicProxyExt[] subscribedProxies, BAbstractMbusNetwork network, Object commLock)
  {
       // Becomes true only when the first proxy's readout mode already matches the device or the
       // first command child switched to it; no proxy is updated while it stays false.
       boolean validMode = false;
    if (subscribedProxies.length == 0) return;

    BMbusDevice device = (BMbusDevice)subscribedProxies[0].getDevice();

    MBusTxTimings txTimings = device.getTxTimingsReference();

    // A pending reset first reselects a non-primary meter, then sends the reset through
    // doSendNkeAndInitDelay. A failed selection here is only logged, and the reset is still sent.
    if ( device.getResetRequired() ) {
      if (MbusLogInputOutput.log.isTraceOn()) MbusLogInputOutput.log.trace("Poll Reset to Meter: "+ device.getPrimaryAddress() +", Sec Add= "+ device.getSecondaryAddress());

      if ( device.getAddressMode() != BMbusAddressing.primary ) {
        MbusSndUdMessage message2 = new MbusSndUdMessage(device, network);

        message2.setMessageBaudRate(device.getBaudRate());

        // The wait adds the selection message's own transmit time to the short reply allowance,
        // both scaled by the device's baud rate.
        long midWaitTime = MBusTxTimings.calculateTxRxTime(2, device.getBaudRate()); //FOR An ACK TO COME BACK;
        midWaitTime = midWaitTime + MBusTxTimings.calculateTxRxTime(message2, device.getBaudRate()); //FOR An ACK TO COME BACK;
        MbusResponseMessage rsp = (MbusResponseMessage)network.sendMBusSync(txTimings, commLock, message2, midWaitTime);

        // Any of three outcomes counts as failure: no reply, an unsuccessful reply, or a reply
        // flagged with a collision.
        if (rsp == null ||
            (rsp != null && !rsp.getSuccessfulResponse())
          || (rsp != null && rsp.getCollisionDetected())
            ) {
          if ( device.isMounted() )
            MbusLogInputOutput.log.warning(getDisplayName(null)+": Failed to get response to initial secondary address selection "+((rsp != null && rsp.getCollisionDetected())?"(COLLISION)":""));
        } else {
          device.setFcBitState(true);
        }
      }

      device.doSendNkeAndInitDelay(txTimings, commLock);
    }

    if (MbusLogInputOutput.log.isTraceOn()) MbusLogInputOutput.log.trace("Handling group poll for device: "+ (device.isMounted()?device.getDisplayName(null):"unknown"));

    // Non-primary meters are selected again on every poll, after any reset above.
    if ( device.getAddressMode() != BMbusAddressing.primary ) {
      // select device on bus
      MbusSndUdMessage message2 = new MbusSndUdMessage(device, network);

      message2.setMessageBaudRate(device.getBaudRate());

      if (MbusLogInputOutput.log.isTraceOn()) MbusLogInputOutput.log.trace("Sending secondary address selector");

      long midWaitTime = MBusTxTimings.calculateTxRxTime(2, device.getBaudRate()); //FOR An ACK TO COME BACK;
      midWaitTime = midWaitTime + MBusTxTimings.calculateTxRxTime(message2, device.getBaudRate()); //FOR An ACK TO COME BACK;
      MbusResponseMessage rsp = (MbusResponseMessage)network.sendMBusSync(txTimings, commLock, message2, midWaitTime);

      if (rsp == null ||
          (rsp != null && !rsp.getSuccessfulResponse())
        || (rsp != null && rsp.getCollisionDetected())
          ) {
        if ( device.isMounted() ) {
          if ( rsp != null && rsp.getCollisionDetected() )
            MbusLogInputOutput.log.warning(device.getDisplayName(null)+" Bus collision detected - cannot select address for device - maybe secondary extended selection is required");
          else
            MbusLogInputOutput.log.warning(device.getDisplayName(null)+" Failed to select secondary addressing after reset - the device may require a longer reset time");
        }
        // Every proxy is failed, but only a collision ends the poll; after other selection
        // failures the data request is still sent below.
        for ( int j = 0; j < subscribedProxies.length; j++ ) {
          String errorMessage = null;
          if ( rsp != null && rsp.getCollisionDetected() )
            errorMessage = lex.getText("BMbusGeneral.busSelectionFailure");
          else
            errorMessage = lex.getText("BMbusPollGroup.readSecSelectFail");
          subscribedProxies[j].readFail(errorMessage);
        }
        if ( rsp != null && rsp.getCollisionDetected() )
          return;
      } else {
        device.setFcBitState(true);
      }
    }

    // May be empty, in which case a mode mismatch cannot be corrected and validMode stays false.
    BMbusCommand[] kids = (BMbusCommand[])device.getChildren(BMbusCommand.class);

      if (subscribedProxies.length>0) {
      BMbusProxyExt initialProxy = (BMbusProxyExt) subscribedProxies[0];

      // The first proxy's mode decides the mode for the whole poll. For example, if it asks for
      // mode 2 while the device reads in mode 1, validMode depends on changeMode(2) returning
      // true.
      if (initialProxy.getDeviceMode() != device.getReadoutModeNumber()){
        if (kids.length>0 && kids[0].changeMode(initialProxy.getDeviceMode()))
          validMode = true;
      }else
        validMode = true;
      }

    // Working copy with the same indexes as subscribedProxies. An entry is set to null once its
    // proxy has a result, so later cycles skip it and the final loop only touches the rest.
    BBasicProxyExt[] proxiesToUpdate = new BBasicProxyExt[subscribedProxies.length];
    System.arraycopy(subscribedProxies,0,proxiesToUpdate,0,subscribedProxies.length);

    // One data request per cycle; with a cycle quantity of zero no request is sent and every proxy
    // goes straight to the stale handling at the end.
    for (int msgIndex = 0; msgIndex < device.getCycleQuantity(); msgIndex++) {
      // send data request
      MbusReqUd2Message commandMessage = new MbusReqUd2Message(device, network);
      commandMessage.setMessageBaudRate(device.getBaudRate());

      if (MbusLogInputOutput.log.isTraceOn()) MbusLogInputOutput.log.trace("Poll to Meter: "+ device.getPrimaryAddress() +", Sec Add= "+ device.getSecondaryAddress() +", Cycle= "+ msgIndex);

      MbusResponseMessage rsp = null;
      if ( MbusLogInputOutput.log.isTraceOn() && device.isMounted() )
        MbusLogInputOutput.log.trace(device.getDisplayName(null)+" Sending data request");
      // allow for a full-length response frame
      long midWaitTime = MBusTxTimings.calculateTxRxTime(251+10, device.getBaudRate());
      // The request's own transmit time is added to the time allowed for the longest reply.
      midWaitTime = midWaitTime + MBusTxTimings.calculateTxRxTime(commandMessage, device.getBaudRate());
      rsp = (MbusResponseMessage)network.sendMBusSync(txTimings, commLock, commandMessage, midWaitTime);

      // A timeout fails every proxy and ends the poll. It is also reported to the device's ping
      // state, but only when getInhibitPing returns true.
      if ( rsp == null ) {
        String errorMessage = lex.getText("BMbusPollGroup.readNull");

        for (int j = 0;j < subscribedProxies.length; j++)subscribedProxies[j].readFail(errorMessage);
        if ( device.getInhibitPing() ) {
          device.pingFail("timeout");
        }
        return;
      }
      if (!rsp.getSuccessfulResponse() ) {
        for (int k = 0;k < subscribedProxies.length;k++) {
          String errorMessage = lex.getText("BMbusPollGroup.pollError");
          subscribedProxies[k].readFail(errorMessage);
        }
    if ( MbusToolkit.isTraceOn() ) MbusToolkit.trace("POLL_GRP: read fail");
        // Like the timeout, this ends the whole poll: later cycles are not requested and the final
        // stale loop is skipped.
        return;
      }

      if (MbusLogInputOutput.log.isTraceOn()) MbusLogInputOutput.log.trace("BMBUSPOLLGROUP: We have valid message");

     byte[] byteHold = rsp.getBytes();
     int[] manufacturersData = null;

      // Frames longer than 8 bytes carry variable data.
      if(byteHold.length > 8) {
        //We've got a valid variable data structure received, so let's do something with it.
        MbusReceivedLongFrame longFrameMessage = null;
        // Parsing uses the device's multiple-record setting and its limit on special-function
        // reads.
        longFrameMessage = new MbusReceivedLongFrame(rsp, network, device, device.getAllowMultipleRecords(), device.getMaxSpecialFunctionReads());

        // The reply's address is checked against the configured one: the primary address in
        // primary mode, and the secondary address in both secondary modes.
        boolean addressErrorDetected = false;
        if(device.getAddressMode().equals(BMbusAddressing.primary)) {
          if(device.getPrimaryAddress() != longFrameMessage.getPrimaryAddress()) {
            addressErrorDetected = true;
          }
        } else if(device.getAddressMode().equals(BMbusAddressing.secondary)) {
          if(!device.getSecondaryAddress().equals(longFrameMessage.getSecondaryAddress())) {
            addressErrorDetected = true;
          }
        } else if(device.getAddressMode().equals(BMbusAddressing.secondaryExtended)) {
          if(!device.getSecondaryAddress().equals(longFrameMessage.getSecondaryAddress())) {
            addressErrorDetected = true;
          }
        }

        // Meter status and manufacturer bits 5 to 7 are stored before the address result is acted
        // on, so they are updated even from a reply that then fails the address check.
        device.setMbusMeterStatusDescription(longFrameMessage.getStatus());
        device.setManufacturerStatusBit5(longFrameMessage.getStatusBit5());
        device.setManufacturerStatusBit6(longFrameMessage.getStatusBit6());
        device.setManufacturerStatusBit7(longFrameMessage.getStatusBit7());


        // A wrong-meter reply fails every proxy and ends the poll before the network database is
        // touched.
        if(addressErrorDetected == true) {
          for (int k = 0;k < subscribedProxies.length;k++) {
            String errorMessage = lex.getText("BMbusPollGroup.AddressError");
            subscribedProxies[k].readFail(errorMessage);
          }
          if (MbusToolkit.isTraceOn()) MbusToolkit.trace("Response Message: Wrong Meter!");
          return;
        }

        //Update the databases.
        if (!network.savesActive()) {
          // Data is added per cycle index. While a station save is active the database update is
          // skipped, but point values are still processed.
          network.getNetworkDatabase().addDeviceData(null, longFrameMessage, msgIndex, device.getBaudRate(), device, device.getAddressMode(), null);
        } else {
          if (MbusToolkit.isTraceOn()) MbusToolkit.trace("Not updating database this time, as station save is in progress");
        }

		    // An empty fabrication number leaves the device's stored value unchanged.
		    if (!longFrameMessage.getFabricationNumber().equals(""))
		        device.setFabricationNumber(longFrameMessage.getFabricationNumber());

        if(longFrameMessage.getManufacturerIndex() != -1) {
          try {
            int startOfManufacturersData = longFrameMessage.getManufacturerIndex();
            // Manufacturer data runs from the manufacturer index to the end of the frame, minus
            // the last two bytes; a 60-byte frame with index 40 yields 18 bytes.
            int lengthOfManufSpecData = byteHold.length - startOfManufacturersData - 2;

            if ( lengthOfManufSpecData > 0 ) {
              // manufacturersData belongs to this frame only; when the length is not positive it
              // stays null.
              manufacturersData = new int[lengthOfManufSpecData];

              for(int i = 0; i < lengthOfManufSpecData; i++) {
                manufacturersData[i] = (byteHold[startOfManufacturersData + i] & 0xff);
              }
            }
          } catch (Throwable ex) {
            if (MbusToolkit.isTraceOn()) {
              MbusToolkit.trace("Unexpected condition hit: when extracting manufacturers data");
              MbusToolkit.trace("manufacturerIndex : " + longFrameMessage.getManufacturerIndex());
              MbusToolkit.trace("lengthOfManufSpecData : " + byteHold.length + " - " + longFrameMessage.getManufacturerIndex() + " - 2");
              MbusToolkit.trace("lengthOfManufSpecData = " + (byteHold.length - longFrameMessage.getManufacturerIndex() - 2));
              MbusToolkit.trace("longFrameMessage : " + longFrameMessage.toDebugString());
            }
            // Returning here leaves every proxy without a new read result for this poll, and none
            // is marked stale.
            return;
          }
        }

        // Each unresolved proxy is matched against this cycle's frame; proxies resolved in an
        // earlier cycle are skipped.
        for (int m = 0; m < proxiesToUpdate.length; m++) {
          if (proxiesToUpdate[m] != null) {
            boolean inputValid = false;
            BMbusProxyExt proxyExt = (BMbusProxyExt) subscribedProxies[m];
            BStatusValue lastTimesValue = proxyExt.getReadValue();

            // A proxy with a different mode is not valid for itself; other proxies are unaffected.
            boolean proxyValid = validMode && proxyExt.getDeviceMode() == device.getReadoutModeNumber();

            //If there are any points on this device then send the data to them.
            BStatusValue inputValue = null;
            // Proxies without a manufacturer-specific element are located by unit, descriptions,
            // slot, record, storage, function and exponent, and the last matching entry is used.
            // Otherwise the referenced element decodes the manufacturer bytes, which are null if
            // this frame had none.
            if (proxyExt.getManuSpecDefElementOrd().isNull()) {
              MbusSortedDataInformation[] sortedData = MbusDataSort.sort(longFrameMessage, proxyExt.getMbusUnit(), proxyExt.getDescription(), proxyExt.getOrthogonalDescription(), proxyExt.getMessageSlotNumber(), proxyExt.getRecordNumber(), proxyExt.getStorageNumber(), proxyExt.getFunction(), proxyExt.getExponent(), true);
              if (sortedData != null && sortedData.length > 0) {
                inputValue = sortedData[sortedData.length - 1].value;
              }
            } else {
              inputValue = ((BManuSpecDefElement)proxyExt.getManuSpecDefElementOrd().get(network)).getValue(manufacturersData);
            }

            // The type of the proxy's previous read value decides how the new value is accepted. A
            // missing value or an invalid mode leaves the proxy pending for the next cycle.
            if (inputValue != null && proxyValid) {
              if (inputValue instanceof BStatusString) {
                proxyExt.readOk(inputValue);
                inputValid = true;
              } else if ((lastTimesValue instanceof BStatusString )) { //The point expects a string value
                if ( inputValue instanceof BStatusNumeric ) { //Numeric dates are formatted as a string
                  // For date numbers, the numeric value is passed to BAbsTime.make as milliseconds
                  // and posted as its encoded string.
                  if ( proxyExt.getNumberType().equals(BMbusNumberType.dateIp) ) {
                    BAbsTime timeHold = BAbsTime.make((long)((BStatusNumeric)inputValue).getValue());
                    BStatusString hold = new BStatusString(timeHold.encodeToString(), BStatus.ok);
                    proxyExt.readOk(hold);
                    inputValid = true;
                  } else {
                    // Type mismatches still count as resolved, so a numeric value for a string
                    // point is not retried in later cycles.
                    proxyExt.readFail("Input was Numeric and expected a String");
                    inputValid = true;
                  }
                } else {
                  proxyExt.readFail("Input was Numeric and expected a String");
                  inputValid = true;
                }
              } else if ((lastTimesValue instanceof BStatusNumeric && inputValue instanceof BStatusNumeric) || (lastTimesValue instanceof BStatusEnum && inputValue instanceof BStatusEnum) || (lastTimesValue instanceof BStatusBoolean && inputValue instanceof BStatusBoolean)) {
                if ( inputValue instanceof BStatusNumeric ) { //Numeric dates are formatted as a string
                  if ( proxyExt.getNumberType().equals(BMbusNumberType.dateIp) ) {
                    BAbsTime timeHold = BAbsTime.make((long)((BStatusNumeric)inputValue).getValue());
                    BStatusString hold = new BStatusString(timeHold.encodeToString(), BStatus.ok);
                    proxyExt.readOk(hold);
                    inputValid = true;
                  } else {
                    proxyExt.readOk(inputValue);
                    inputValid = true;
                  }
                } else {
                  proxyExt.readOk(inputValue);
                  inputValid = true;
                }
              } else {
                // This failure does not set inputValid, so the proxy is tried again on the next
                // cycle and, if never resolved, ends in the stale handling below.
                proxyExt.readFail("Input was incorrect type");
              }
            }

            if (inputValid) {
              proxiesToUpdate[m] = null;
            }
          } // if (proxiesToUpdate[m] != null)
        } //for (int m = 0; m < proxiesToUpdate.length; m++)
      }
    } // for(int msgIndex = 0; msgIndex < device.getCycleQuantity(); msgIndex++) {

    //Proxy exts not updated by any cycle keep their value and are marked stale.
    for(int i = 0; i < proxiesToUpdate.length; i++) {
      if(proxiesToUpdate[i] != null) {
        BStatusValue currentValue = proxiesToUpdate[i].getReadValue();
        currentValue.setStatus(16);
        proxiesToUpdate[i].readOk(currentValue);
      }
    }
  }

////////////////////////////////////////////////////////////////
// BIBasicPollable interface
///////////////////////////////////////////////////////////////

  public BPollFrequency getPollFrequency()
  {
    // Uses normal frequency when nothing is subscribed or no subscribed proxy is running.
    // Otherwise the configured poll frequency of the first proxy's device applies.
    BBasicProxyExt[] subscribedProxies = getSubscribedProxyExts();
    if (subscribedProxies.length == 0) return BPollFrequency.normal;

    for(int i = 0; i < subscribedProxies.length; i++){
      if(subscribedProxies[i].isRunning()){
        BMbusDevice device = (BMbusDevice)subscribedProxies[0].getDevice();
        return device.getPollFrequency();
      }
    }

    return BPollFrequency.normal;  //if all the proxies are off then set this to this value.
  }

  /**
   * Lexicon made from BMbusProxyExt's class supplies the localised readFail messages.
   */
  private static final Lexicon lex = Lexicon.make(BMbusProxyExt.class);
  private final boolean successfulRead = false;

}
