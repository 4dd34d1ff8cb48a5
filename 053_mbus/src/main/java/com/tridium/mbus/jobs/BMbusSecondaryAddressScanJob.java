package com.tridium.mbus.jobs;

import com.tridium.mbus.BAbstractMbusNetwork;
import com.tridium.mbus.BMbusConfig;
import com.tridium.mbus.BMbusTcpIpNetwork;
import com.tridium.mbus.actionArgSets.BSecondaryDiscoverOptions;
import com.tridium.mbus.comm.MBusTxTimings;
import com.tridium.mbus.db.BMbusDeviceData;
import com.tridium.mbus.enums.BMbusBaudRate;
import com.tridium.mbus.enums.BMbusDeviceTypeId;
import com.tridium.mbus.messages.MbusResponseMessage;
import com.tridium.mbus.messages.MbusSndNkeMessage;
import com.tridium.mbus.messages.MbusSndUdMessage;
import com.tridium.mbus.types.BMbusSecondaryAddressFilters;
import com.tridium.mbus.utils.MbusLogInputOutput;
import com.tridium.mbus.utils.MbusTextUtil;
import com.tridium.mbus.utils.MbusToolkit;

import java.util.Vector;

import javax.baja.job.BJobState;
import javax.baja.job.JobCancelException;
import javax.baja.naming.BOrd;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.util.TextUtil;
import javax.baja.serial.BBaudRate;
import javax.baja.sys.BRelTime;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BMbusSecondaryAddressScanJob is a discovery job that walks through all possible secondary addresses specified by a template
 * to see if devices are available. These can be narrowed down by options given by <code>BMbusSecondaryAddressFilters</code>.
 * The device database is populated with found devices.
 *
 */
@NiagaraType
@NiagaraProperties({
  @NiagaraProperty(
    name = "networkOrd",
    type = "BOrd",
    defaultValue = "BOrd.NULL",
    override = true
  ),
  @NiagaraProperty(
    name = "discoveryOptions",
    type = "BSecondaryDiscoverOptions",
    defaultValue = "new BSecondaryDiscoverOptions()"
  )
})
public final class BMbusSecondaryAddressScanJob extends BMbusSecondarySearchJob {
  public static final Property networkOrd = newProperty(0, BOrd.NULL, null);

  public static final Property discoveryOptions = newProperty(0, new BSecondaryDiscoverOptions(), null);

  public BSecondaryDiscoverOptions getDiscoveryOptions() {
    return (BSecondaryDiscoverOptions) get(discoveryOptions);
  }

  public void setDiscoveryOptions(BSecondaryDiscoverOptions v) {
    set(discoveryOptions, v, null);
  }

//region Type
  @Override
  public Type getType() {
    return TYPE;
  }

  public static final Type TYPE = Sys.loadType(BMbusSecondaryAddressScanJob.class);
  private Object commLock;
//endregion

  //////////////////////////////////////////////////////////////
  // Constructor
  //////////////////////////////////////////////////////////////

  /**
   * Default constructor required for framework.
   */
  public BMbusSecondaryAddressScanJob() {
  }

  /**
   * Creates a new Job object with the given parameters.
   */
  public BMbusSecondaryAddressScanJob(BAbstractMbusNetwork inputNetwork) {
    network = inputNetwork;
  }

  //////////////////////////////////////////////////////////////
  // Job methods
  //////////////////////////////////////////////////////////////
  /*
   * Performs a secondary address scan with appropriate locks on the network in use.
   */
  @Override
  public void run(Context cx) throws Exception {
    // Build a lock string for the network
    commLock = "SecondaryAddressScan" + getHandle();
    try {
      doCommsLockedRun(cx, commLock);
    } catch (Throwable e) {
      if (MbusLogInputOutput.log.isTraceOn()) {
        MbusLogInputOutput.log.trace("Exception occurred during doCommsLockedRun", e);
      }
      // On any failure the discovery is deregistered and sends are unlocked here. Setting network
      // to null stops the finally block from unlocking a second time. Every exception is passed
      // on, so the job ends canceled on a cancel and failed otherwise.
      network.getNetworkDatabase().cancelActiveDiscovery(this);
      network.unlockSends(commLock);
      network = null;
      throw e;
    } finally {
      // The catch block may already have released the network
      if (network != null) {
        network.unlockSends(commLock);
        network = null;
      }
    }
  }

  /*
   * Performs the secondary address scan, locking network sends with the given lock while scanning.
   */
  public void doCommsLockedRun(Context cx, Object commLock) throws Exception {
    setJobState(BJobState.running);

    // Device search job has now started - message the log
    log().message(MbusToolkit.lex.getText("BMbusNetworkSecondaryDirectJob.starting"));

    // Grab the baud rates from the discovery options
    Object[] baudRatesToScan = getDiscoveryOptions().getBaudRates().getChildren(BBaudRate.class);

    // Clear existing discovered nodes
    network.getNetworkDatabase().clearJustDetected();

    // Check for a valid length of baud rates
    if (baudRatesToScan.length == 0) {
      // No baud rates selected (shouldn't normally get to this point...!)
      if (!(network instanceof BMbusTcpIpNetwork)) {
        // Not for non TCP/IP networks - abort
        log().message(MbusToolkit.getText("MbusNetworkDeviceSearch.noBaudRatesSpecified"));
        throw new Exception("Baud rates must be set");
      } else {
        // If no baud rate chosen at all in TCP/IP, slide down to 300 baud
        log().message(MbusToolkit.lex.getText("MbusNetworkDeviceSearch.tcpipConverterSlowBaudSet", new Object[] { BMbusBaudRate.baud300.getTypeDisplayName(null) }));
        // The substituted rate only affects this scan. The options themselves are not changed.
        baudRatesToScan = new BBaudRate[] { BMbusBaudRate.baud300 };
      }
    } else {
      log().message(MbusToolkit.lex.getText("MbusNetworkDeviceSearch.baudRatesToScan", new Object[] { String.valueOf(baudRatesToScan.length) }));
      for (int i = 0; i < baudRatesToScan.length; i++) {
        log().message("-> " + ((BBaudRate) baudRatesToScan[i]).getDisplayTag(cx));
      }
    }

    // Expand the comma-separated list of addresses and address ranges into single addresses.
    // Ranges are expanded into zero-padded 8 digit addresses.
    String[] addressesToScan = null;
    String addressesToScanStr = getDiscoveryOptions().getFilters().getSecondaryAddresses().trim();
    String[] addressSegments = TextUtil.splitAndTrim(addressesToScanStr, ',');
    Vector<String> locatedStrings = new Vector<String>();
    for (int i = 0; i < addressSegments.length; i++) {
      if (addressSegments[i].indexOf('-') == -1) {
        // Single address - don't need to perform any conversion
        locatedStrings.add(addressSegments[i]);
      } else {
        // Range of addresses to fill in
        String[] addressBoundaries = TextUtil.splitAndTrim(addressSegments[i], '-');

        // Fill out the addresses up to the intended bounds
        long start = Long.parseLong(addressBoundaries[0]);
        long finish = Long.parseLong(addressBoundaries[1]);
        if (start == finish) {
          // Add just one address
          locatedStrings.add(TextUtil.padZeros(String.valueOf(start), 8));
        } else {
          // Add all addresses in the range
          while (start <= finish) {
            locatedStrings.add(TextUtil.padZeros(String.valueOf(start), 8));
            start++;
          }
        }
      }
    }

    // Copy the Vector in to an array
    addressesToScan = new String[locatedStrings.size()];
    for (int i = 0; i < locatedStrings.size(); i++) {
      addressesToScan[i] = locatedStrings.get(i);
    }

    // Clear the temporary Vector
    locatedStrings.clear();

    // Force the Manufacturer field to uppercase
    getDiscoveryOptions().getFilters().setManufacturer(getDiscoveryOptions().getFilters().getManufacturer().toUpperCase());

    // Add tags for status of options
    String manufacturerFilter = getDiscoveryOptions().getFilters().getManufacturer();
    if (manufacturerFilter != null) {
      if (manufacturerFilter.length() == 3) {
        log().message(MbusToolkit.lex.getText("BMbusNetworkSecondaryDirectJob.manSpecIdFilter", new Object[] { manufacturerFilter }));
      }
    }

    BMbusDeviceTypeId deviceId = getDiscoveryOptions().getFilters().getDeviceTypeId();
    // The default device type means no device type filter is applied, so its mask byte stays at
    // the 0xFF wildcard.
    if (!deviceId.equals(BMbusSecondaryAddressFilters.deviceTypeId.getDefaultValue())) {
      log().message(MbusToolkit.lex.getText("BMbusNetworkSecondaryDirectJob.deviceIdFilter", new Object[] { deviceId.getDisplayTag(cx) }));
    }

    int filterVersionNumber = getDiscoveryOptions().getFilters().getVersionNumber();
    if (filterVersionNumber != 0) {
      // The hex tag shows only the low byte, which matches the (byte) cast used to build the mask.
      log().message(MbusToolkit.lex.getText("BMbusNetworkSecondaryDirectJob.versionNoFilter", new Object[] { String.valueOf(filterVersionNumber), "[0x" + TextUtil.byteToHexString((filterVersionNumber & 0xff)).toUpperCase() + "]" }));
    }

    log().message(MbusToolkit.lex.getText("BMbusNetworkSecondaryDirectJob.scanningAddresses", new Object[] { getDiscoveryOptions().getFilters().getSecondaryAddresses().trim() }));

    // Note the number of identification number addresses that will be scanned
    log().message(MbusToolkit.lex.getText("BMbusNetworkSecondaryDirectJob.identAddressesToScan", new Object[] { String.valueOf(addressesToScan.length) }));
    for (int i = 0; i < addressesToScan.length; i++) {
      log().message("-> " + addressesToScan[i]);
    }

    // Tell the user whether optimising speeds if turned on
    if (getDiscoveryOptions().getFilters().getOptimiseSpeeds()) {
      log().message(MbusToolkit.lex.getText("BMbusNetworkSecondaryDirectJob.optimiseSpeedsSet"));
    }

    // Timings applied live here
    // Use the configured timings, or try the slow and standard timings when optimising speeds
    Vector<MBusTxTimings> timings = new Vector<MBusTxTimings>();
    MBusTxTimings txRxProfile = getDiscoveryOptions().getTxRxProfile().getMBusTxTimings();
    MBusTxTimings standard = BMbusTxRxProfile.getStandardMBusTxTimings();
    MBusTxTimings slow = BMbusTxRxProfile.getSlowMBusTxTimings();

    if (getDiscoveryOptions().getFilters().getOptimiseSpeeds()) {
      // Decide which speeds you should use
      if (!txRxProfile.timingsMatch(standard) && !txRxProfile.timingsMatch(slow)) {
        // Send slow, then standard, then the configured profile
        timings.add(slow);
        timings.add(standard);
        timings.add(txRxProfile);
      } else {
        // Send slow, then standard
        timings.add(slow);
        timings.add(standard);
      }
    } else {
      // Only use set timings
      timings.add(txRxProfile);
    }

    // Copy the Vector in to an array of MBusTxTimings objects
    MBusTxTimings[] timingsToTry = new MBusTxTimings[timings.size()];
    for (int i = 0; i < timings.size(); i++) {
      timingsToTry[i] = timings.get(i);
    }

    // Lock the network for sending
    network.lockSends(commLock);
    network.getNetworkDatabase().setActiveDiscovery(this);

    // This resets the cancel flag for this run. A cancel requested before this line is lost,
    // although the job state may still be canceling and is checked at the end.
    cancelInProgress = false;

    // Perform the setup to generate the extended address mask first
    byte[] baseAddressData = generateExtendedAddress(getDiscoveryOptions().getFilters());

    // Now perform the actual scans for devices
    baseProgress = 0;
    // Each (baud rate, address) pair gets an equal share of 100. For example, 2 baud rates and 50
    // addresses gives 1.0 for each scan. If the address list is empty this divides by zero, giving
    // infinity, but the scan loops then do not run.
    progressPerScan = 100.0 / (baudRatesToScan.length * addressesToScan.length);
    for (int brIdx = 0; (brIdx < baudRatesToScan.length) && !getCancelInProgress(); brIdx++) {
      BBaudRate currentScanBaudRate = (BBaudRate) baudRatesToScan[brIdx];

      // If the baud rate is BMbusBaudRate, define it for the search
      if (currentScanBaudRate instanceof BMbusBaudRate) {
        // Baud rates that are not BMbusBaudRate leave the previous search baud rate in place.
        network.setSearchBaudRate((BMbusBaudRate) currentScanBaudRate);
      }

      // Search with every baud rate
      log().message(MbusToolkit.lex.getText("MbusNetworkDeviceSearch.startingBaudRateScan", new Object[] { currentScanBaudRate }));

      // Scan for individual addresses (with varying baud rate)
      for (int i = 0; (i < addressesToScan.length) && !getCancelInProgress(); i++) {
        scanForDevice(addressesToScan[i], timingsToTry, baseAddressData);

        // Amend progress throughout the scan
        baseProgress = progressPerScan * (i + addressesToScan.length * brIdx + 1);
        progress((int) baseProgress);
      }
    }

    // Mark the devices detected by this scan
    network.getNetworkDatabase().clearJustDetected();
    Object[] dbHandleOrds = detectedDevices.toArray();
    for (int i = 0; i < dbHandleOrds.length; i++) {
      ((BMbusDeviceData) BOrd.make(((String) dbHandleOrds[i])).get(this)).setJustDetected(true);
    }
    detectedDevices.clear();

    // Search is now complete
    network.getNetworkDatabase().cancelActiveDiscovery(this);

    // Loops stop quietly when a cancel is requested. The JobCancelException is raised only after
    // the discovery has been deregistered, and run passes it on.
    if (getJobState().equals(BJobState.canceling)) {
      throw new JobCancelException();
    }
  }

  /*
   * Generates an extended address mask from the filters. The identification number bytes and any
   * field not restricted by a filter are set to the 0xFF wildcard.
   */
  private static byte[] generateExtendedAddress(BMbusSecondaryAddressFilters inputFilters) {
    int manufacturersCode = 0;
    byte version = (byte) 0xFF;
    byte deviceId = (byte) 0xFF;
    byte[] manuBytes = { (byte) 0xFF, (byte) 0xFF };

    // Extract selector information from the filters object or use hardcoded wildcard values
    if (inputFilters != null) {
      String manufacturer = inputFilters.getManufacturer();
      if (manufacturer != null) {
        if (manufacturer.length() == 3) {
          // Packs the three letters into 5-bit fields, with 'A' as 1, so "ABC" gives 1*1024 + 2*32
          // + 3 = 1091 (0x0443). Only uppercase letters give values in range, which is why the
          // filter is upper-cased before this is called.
          manufacturersCode = ((manufacturer.charAt(0) - 64) * 32 * 32) + ((manufacturer.charAt(1) - 64) * 32) + (manufacturer.charAt(2) - 64);
          // Low byte first: 0x0443 is stored as 0x43, 0x44. A manufacturer string that is not
          // exactly three characters leaves both bytes at the 0xFF wildcard.
          manuBytes[0] = (byte) (manufacturersCode & 0xff);
          manuBytes[1] = (byte) ((manufacturersCode >> 8) & 0xff);
        }
      }

      // Get hold of the other filter details
      if (!inputFilters.getDeviceTypeId().equals(BMbusSecondaryAddressFilters.deviceTypeId.getDefaultValue())) {
        // The enum ordinal is used directly as the device type byte.
        deviceId = (byte) inputFilters.getDeviceTypeId().getOrdinal();
      }
      // A version of zero means no version filter is applied, so the version byte stays at the
      // 0xFF wildcard.
      if (inputFilters.getVersionNumber() != 0) {
        version = (byte) inputFilters.getVersionNumber();
      }
    }

    // Identification number bytes, then manufacturer, version and device type (0xFF is a wildcard)
    byte[] outputData = { (byte) 0xFF, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF };
    // Only the identification bytes 0 to 3 are written later, once for each address by
    // scanForDevice. The same array is reused for every address scanned.
    outputData[4] = manuBytes[0];
    outputData[5] = manuBytes[1];
    outputData[6] = version;
    outputData[7] = deviceId;
    return outputData;
  }

  /*
   * Scans for a single device on the network using the correct search mask. Initialises the bus with SND_NKE messages,
   * then sends a selector. Once a device has been selected it reads all the data from the meter.
   */
  private void scanForDevice(String secondaryAddress, MBusTxTimings[] timingsToScan, byte[] extendedAddressMaskSetup) {
    // Calculates the progress per step based on the overall progress per scan
    int totalSteps = 3 * timingsToScan.length;
    double progressPerStep = progressPerScan / totalSteps;
    double activeProgress = baseProgress;

    // Note a successful detection
    boolean successfullyDetectedDevice = false;

    // Convert the network-style String format to a scan mask as required by individual devices.
    extendedAddressMaskSetup[0] = (byte) ((MbusTextUtil.hexCharToInt(secondaryAddress.charAt(6)) << 4) | MbusTextUtil.hexCharToInt(secondaryAddress.charAt(7)));
    extendedAddressMaskSetup[1] = (byte) ((MbusTextUtil.hexCharToInt(secondaryAddress.charAt(4)) << 4) | MbusTextUtil.hexCharToInt(secondaryAddress.charAt(5)));
    extendedAddressMaskSetup[2] = (byte) ((MbusTextUtil.hexCharToInt(secondaryAddress.charAt(2)) << 4) | MbusTextUtil.hexCharToInt(secondaryAddress.charAt(3)));
    extendedAddressMaskSetup[3] = (byte) ((MbusTextUtil.hexCharToInt(secondaryAddress.charAt(0)) << 4) | MbusTextUtil.hexCharToInt(secondaryAddress.charAt(1)));

    // Message to the user about what they're scanning for 
    log().message(MbusToolkit.lex.getText("BMbusNetworkSecondaryDirectJob.scanningForAddress", new Object[] { secondaryAddress, "[0x" + TextUtil.padZeros(TextUtil.bytesToHexString(extendedAddressMaskSetup), 16).toUpperCase() + "]" }));

    // Run through all timings to try
    for (int timingIndex = 0; timingIndex < timingsToScan.length; timingIndex++) {
      MBusTxTimings searchTimings = timingsToScan[timingIndex];

      // Broadcast to primary address 0xFF
      MbusSndNkeMessage sendNkeMsg = new MbusSndNkeMessage(null, network, 0xFF);
      sendNkeMsg.setResponseExpected(false);
      sendNkeMsg.setMessageBaudRate(network.getSearchBaudRate());
      sendNkeMsg.handleCorruptBuffers();

      // SND_NKE initialisation, no reply expected
      if (MbusLogInputOutput.log.isTraceOn()) {
        MbusLogInputOutput.log.trace(MbusToolkit.getText("BMbusNetworkSecondarySearchJob.initNoReply"));
      }
      long minRxTxTimes = MBusTxTimings.calculateTxRxTime(sendNkeMsg, network.getSearchBaudRate());

      // Ensure at least 3 initialisation (SND_NKE) messages are sent
      int reqSendNkes = java.lang.Math.max(3, searchTimings.retryTransmission);
      logMessage(0, MbusToolkit.lex.getText("BMbusNetworkSecondarySearchJob.sendingSndNkes", new Object[] { String.valueOf(reqSendNkes) }));
      for (int i = 0; i < reqSendNkes; i++) {
        network.sendMBusSync(searchTimings, commLock, sendNkeMsg, minRxTxTimes);
      }
      logMessage(0, MbusToolkit.lex.getText("BMbusNetworkSecondarySearchJob.sentSndNkes", new Object[] { String.valueOf(reqSendNkes) }));

      // Set the FCB state used for the search
      network.setSearchFcBitState(true);

      if (MbusLogInputOutput.log.isTraceOn()) {
        MbusLogInputOutput.log.trace(MbusToolkit.lex.getText("BMbusNetworkSecondarySearchJob.endInitNoReply"));
      }

      if (MbusLogInputOutput.log.isTraceOn()) {
        MbusLogInputOutput.log.trace(MbusToolkit.getText("BMbusNetworkSecondarySearchJob.initDelay"));
      }

      // wait for the initialisation delay
      initialiseDelay(searchTimings.initialisationDelay.getSeconds());

      // Notify the user of the (successful) sending
      logMessage(0, MbusToolkit.lex.getText("BMbusNetworkSecondarySearchJob.initSecondsDelayDone", new Object[] { String.valueOf(searchTimings.initialisationDelay.getSeconds()) }));

      if (MbusLogInputOutput.log.isTraceOn()) {
        MbusLogInputOutput.log.trace(MbusToolkit.getText("BMbusNetworkSecondarySearchJob.endInitDelay"));
      }

      // Progress at this point
      activeProgress += progressPerStep;
      progress((int) activeProgress);

      // The cancel checks return at once, so the success or failure summary is not logged for an
      // address that is cancelled part way.
      if (getCancelInProgress()) {
        return;
      }

      // Next, use a SEL_FRAME to select the address.
      logMessage(0, MbusToolkit.lex.getText("BMbusNetworkSecondarySearchJob.scanningWithSelector", new Object[] { TextUtil.padZeros(TextUtil.bytesToHexString(extendedAddressMaskSetup), 16).toUpperCase() }));
      MbusResponseMessage selectorResult = null;
      MbusSndUdMessage message;
      // Generate a selector message to choose which devices you wish to access
      message = new MbusSndUdMessage(extendedAddressMaskSetup);
      message.handleCorruptBuffers();
      message.setMessageBaudRate(network.getSearchBaudRate());
      // The expected time covers both the 2-unit reply and the time to transmit the selector
      // frame.
      minRxTxTimes = MBusTxTimings.calculateTxRxTime(0x0002L, network.getSearchBaudRate());
      minRxTxTimes += MBusTxTimings.calculateTxRxTime(message, network.getSearchBaudRate());

      selectorResult = (MbusResponseMessage) network.sendMBusSync(searchTimings, commLock, message, minRxTxTimes);

      // Progress at this point
      activeProgress += progressPerStep;
      progress((int) activeProgress);
      if (selectorResult != null) {
        // A collision means more than one device matched the mask, so no device data is read for
        // this address.
        if (!selectorResult.getCollisionDetected() && selectorResult.getSuccessfulResponse()) {
          // At least one device has responded and been selected for communication
          logMessage(0, MbusToolkit.lex.getText("BMbusNetworkSecondaryDirectJob.oneOrMoreDevicesSelected"));

          // Set the FCB state used for the search
          network.setSearchFcBitState(true);

          if (getCancelInProgress()) {
            return;
          }

          BMbusConfig config = new BMbusConfig();
          config.setResponseTimeout(searchTimings.responseTimeout);
          config.setInitialisationDelay((BRelTime)searchTimings.initialisationDelay.newCopy());
          config.setRetryCount(searchTimings.retryTransmission);
          config.setInterMessageDelay(BRelTime.make(searchTimings.intermessageDelay));
          config.setOverrideNetwork(true);
          
          // networkManager is only set for the duration of getAllTheData and is cleared straight
          // after.
          networkManager = network.getNetworkDatabase();
          // Read the data from the device
          int result = getAllTheData(commLock, config);
          networkManager = null;

          if (result > 0) {
            logMessage(0, MbusToolkit.lex.getText("BMbusNetworkSecondaryDirectJob.readDataFromDevice"));
            successfullyDetectedDevice = true;

            // Progress at this point
            activeProgress += progressPerStep;
            progress((int) activeProgress);

            if (getCancelInProgress()) {
              return;
            }
          } else {
            // The device did not respond to a call for data as expected
            logMessage(0, MbusToolkit.lex.getText("BMbusNetworkSecondaryDirectJob.failedReadingDataFromDevice"));
          }
        } else {
          // The device did not select as expected
          logMessage(0, MbusToolkit.lex.getText("BMbusNetworkSecondaryDirectJob.failedAddressSelection"));
        }
      } else {
        // The device did not respond to a selection as expected
        logMessage(0, MbusToolkit.lex.getText("BMbusNetworkSecondaryDirectJob.failedAddressSelection"));
      }
    }

    if (successfullyDetectedDevice) {
      log().success(MbusToolkit.lex.getText("BMbusNetworkSecondaryDirectJob.deviceScanSuccess", new Object[] { secondaryAddress }));
    } else {
      log().failed(MbusToolkit.lex.getText("BMbusNetworkSecondaryDirectJob.deviceScanFailure", new Object[] { secondaryAddress }));
    }
  }

  private double baseProgress = 0.0;

  /*
   * Stores how much each scan of the number of addresses and baud rates matters in the progress meter
   */
  private double progressPerScan = 100.0;

  @Override
  public void doCancel(Context cx) {
    // The state is only moved to canceling while the job is running. The flag below is always set.
    if (getJobState().isRunning()) {
      setJobState(BJobState.canceling);
    }

    // Flag the scan loops to stop
    cancelInProgress = true;
  }
}
