package com.tridium.mbus.jobs;

import com.tridium.mbus.BAbstractMbusNetwork;
import com.tridium.mbus.BMbusConfig;
import com.tridium.mbus.comm.MBusTxTimings;
import com.tridium.mbus.db.BMbusDeviceData;
import com.tridium.mbus.db.BMbusNetworkDatabase;
import com.tridium.mbus.enums.BMbusAddressing;
import com.tridium.mbus.learn.BMbusDeviceEntry;
import com.tridium.mbus.messages.MbusReceivedLongFrame;
import com.tridium.mbus.messages.MbusReqUd2Message;
import com.tridium.mbus.messages.MbusResponseMessage;
import com.tridium.mbus.messages.MbusSndNkeMessage;
import com.tridium.mbus.messages.MbusSndUdMessage;
import com.tridium.mbus.types.BMbusSecondaryAddressFilters;
import com.tridium.mbus.utils.MbusLogInputOutput;
import com.tridium.mbus.utils.MbusToolkit;

import java.util.HashSet;

import javax.baja.job.BJobState;
import javax.baja.job.BSimpleJob;
import javax.baja.job.JobLog;
import javax.baja.job.JobLogItem;
import javax.baja.naming.BOrd;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BRelTime;
import javax.baja.sys.Clock;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * MbusSecondarySearchJob scans an M-Bus network for meters by their secondary addresses.
 */
@NiagaraType
@NiagaraProperties
({
        @NiagaraProperty
                (
                        name = "networkOrd",
                        type = "BOrd",
                        defaultValue = "BOrd.NULL"
                ),
        @NiagaraProperty
                (
                        name = "optimisticScan",
                        type = "boolean",
                        defaultValue = "true"
                )
})
public class BMbusSecondarySearchJob extends BSimpleJob
{
  public BOrd getNetworkOrd() { return (BOrd)get(networkOrd); }
  public void setNetworkOrd(BOrd v) { set(networkOrd, v, null); }
  public static final Property networkOrd = newProperty(0, BOrd.NULL, null);

  public boolean getOptimisticScan() { return getBoolean(optimisticScan); }
  public void setOptimisticScan(boolean v) { setBoolean(optimisticScan, v, null); }
  public static final Property optimisticScan = newProperty(0, true, null);

  //region Fields
  /**
   * network is the reference to the BAbstractMbusNetwork on which the search for meters is being
   * performed.
   */
  protected BAbstractMbusNetwork network = null;
  /**
   * networkManager is the reference to the BMbusNetworkDatabase of the BAbstractMbusNetwork
   * on which the search for meters is being performed.
   */
  protected BMbusNetworkDatabase networkManager = null;
  /**
   * filters is the reference to the filters to use in the search.
   */
  protected BMbusSecondaryAddressFilters filters = null;
  /**
   * cancelInProgress is a boolean to setup or check if a search has been cancelled.
   */
  protected boolean cancelInProgress = true;
  /**
   * log is an additional JobLog that receives a copy of every logged message.
   */
  protected JobLog log = null;
  /**
   * overrideTxTimings is a reference to a TxTimings object which, when set, replaces the default
   * transmit timings used for the search.
   */
  protected MBusTxTimings overrideTxTimings = null;

  /** Secondary wildcard nibble. */
  static final  byte WILDCARD_ADDRESS_MARK = (byte) 0x0F;

  // This collects the devices seen during the search. It is passed to the database with each
  // successful read.
  protected HashSet<String> detectedDevices = new HashSet<>();
  protected Object commLock;
  //endregion

  ////////////////////////////////////////////////////////////////
  // Constructors
  ////////////////////////////////////////////////////////////////

  /**
   * The default constructor for MbusSecondarySearchJob.
   */
  public BMbusSecondarySearchJob()
  {
  }

  /**
   * The constructor for MbusSecondarySearchJob.
   * @param inputNetwork the network to search
   * @param inputFilters the filters to use, may be null
   * @param log an additional log that receives a copy of the messages, may be null
   */
  public BMbusSecondarySearchJob(BAbstractMbusNetwork inputNetwork, BMbusSecondaryAddressFilters inputFilters, JobLog log)
  {
    super();

    if (inputFilters != null) //setup the filters
    {
      filters = inputFilters;
    }
    network = inputNetwork; //setup the reference to the network the job is for
    networkManager = network.getNetworkDatabase();//get a reference to the database manager
    cancelInProgress = false;
    this.log = log;
  }

  ////////////////////////////////////////////////////////////////
  // BSimpleJob Overrides
  ////////////////////////////////////////////////////////////////
  protected String getCommLockPrefix() { return "secSearch"; }

  /**
   * Runs the secondary address search. When no comm lock was supplied, a lock of its own is
   * created and the network's sends are unlocked afterwards. Filters are only used when they
   * differ from the default filters.
   */
  @Override
  public void run(Context cx) throws Exception {
    // A job with no supplied comm lock owns the lock it creates and must release it. When a caller
    // supplies the lock through overrideCommLock, the caller keeps ownership and it is not
    // unlocked here.
    boolean independentJob = commLock == null;
    if (null != networkManager) {
      if (independentJob) {
        commLock = getCommLockPrefix() + getHandle();
      }
    }
    else
      return;

    // Filters are used only when at least one field differs from a freshly constructed default.
    // Filters that are all default behave like null, and the shorter 4-byte selector is sent.
    boolean filtersSetup = (filters != null && (filters.getManufacturer().trim().length() != 0 ||
            (filters.getDeviceTypeId().getOrdinal() != new BMbusSecondaryAddressFilters().getDeviceTypeId().getOrdinal()) ||
            filters.getVersionNumber() != new BMbusSecondaryAddressFilters().getVersionNumber()));
    try {
      doSecondarySearch(commLock, filtersSetup ? filters : null);
    }
    catch (Exception e) {
      if (MbusLogInputOutput.log.isTraceOn()) {
        MbusLogInputOutput.log.trace("Exception occurred during doCommsLockedRun", e);
      }
      throw e;
    }
    finally {
      if (independentJob) {
        network.unlockSends(commLock);
      }
      // References are cleared after every run, so a second run finds networkManager null and
      // returns at once.
      network = null;
      networkManager = null;
      filters = null;
      overrideTxTimings = null;
      commLock = null;
    }
  }

  /**
   * Performs the secondary search on the given network.
   * The localCommLock is passed on to every sendMBusSync on the network.
   * If the inputFilters are null no filters are used.
   * "SndNke"s are sent at least 3 times up front.
   * Then the general search for devices starts.
   * Available devices will be added to the device database (@see addDeviceData(...), getAllTheData).
   * At the end all devices which are reported as "justDetected" are added to this job as device entries.
   * @param localCommLock the lock used for the sends
   * @param inputFilters the filters to use, may be null
   */
  protected void doSecondarySearch(final Object localCommLock, final BMbusSecondaryAddressFilters inputFilters) {

    networkManager.setStatusMessage(MbusToolkit.getText("BMbusNetworkSecondarySearchJob.identSearchStarted"));
    MBusTxTimings searchTimings = new MBusTxTimings();
    if (overrideTxTimings != null) //if overrideTxTimings is set then that will get used instead
    {
      searchTimings = overrideTxTimings;
    }
    else //else it will set the timings to the default setup for a secondary search
    {
      searchTimings.intermessageDelay = 1000L;
      searchTimings.retryTransmission = 2;
      searchTimings.responseTimeout = BRelTime.makeSeconds(1);
      searchTimings.initialisationDelay = BRelTime.makeSeconds(2);
    }
    BMbusConfig txRxMbusConfig = new BMbusConfig();
    // The search config never goes below 2 s initialisation delay, 2 retries, 2 s response timeout
    // or 300 ms inter-message delay, even when override timings are lower.
    txRxMbusConfig.setInitialisationDelay
            (BRelTime.make(Math.max(searchTimings.initialisationDelay.getMillis(), 2000L)));
    txRxMbusConfig.setRetryCount(Math.max(searchTimings.retryTransmission, 2));
    txRxMbusConfig.setResponseTimeout(BRelTime.make(Math.max(searchTimings.responseTimeout.getMillis(), 2000L)));
    txRxMbusConfig.setInterMessageDelay(BRelTime.make(Math.max(300L, (long) searchTimings.intermessageDelay)));

    // Use manufacturers code, version, deviceId as filters in the message to scan for.
    int manufacturersCode = 0x00;
    byte version = (byte) 0xFF;
    byte deviceId = (byte) 0xFF;
    byte[] manuBytes = {(byte) 0xFF, (byte) 0xFF};
    if(inputFilters != null)
    {
      String manufacturer = inputFilters.getManufacturer();
      if (manufacturer.length() == 3)
      {
        // Packs three letters into 5 bits each, with 'A' mapping to 1. For example "ABC" gives
        // 1*1024 + 2*32 + 3 = 1091 = 0x0443, so manuBytes becomes {0x43, 0x04}, low byte first.
        // Names of any other length keep the 0xFF wildcard bytes.
        manufacturersCode = (manufacturer.charAt(0) - 64) * 32 * 32 + (manufacturer.charAt(1) - 64) * 32
                + (manufacturer.charAt(2) - 64);
        manuBytes[0] = (byte)(manufacturersCode & 0xFF);
        manuBytes[1] = (byte)((manufacturersCode >> 8) & 0xFF);
      }
      deviceId = (byte)((inputFilters.getDeviceTypeId()).getOrdinal());
      // A version of 0 counts as "no filter" and keeps the 0xFF wildcard.
      if (inputFilters.getVersionNumber() != 0x00)
      {
        version = (byte)(inputFilters.getVersionNumber());
      }
    }

    /* Setup output data bytes */
    byte[] outputData = {(byte) 0xFF, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF};
    outputData[4] = manuBytes[0];
    outputData[5] = manuBytes[1];
    outputData[6] = version;
    outputData[7] = deviceId;

    // Builds the lower 32 bits of the selector in the order manufacturer low byte, manufacturer
    // high byte, version, device type. This is the same order as outputData[4..7].
    long outputFilters =   (  ((long) (manuBytes[0] & 0xFF) << 24)
                                | ((long) (manuBytes[1] & 0xFF) << 16)
                                   | ((long) (version & 0xFF) << 8)
                                      | ((long) (deviceId & 0xFF) << 0));
    // Masks to 32 bits so that no sign-extended bits can reach the ident half when this value is
    // OR-ed with the address.
    outputFilters &= 0xFFFFFFFFL;


    //send several SND-NKEs to the broadcast address up front
    MbusSndNkeMessage sendNkeMsg = new MbusSndNkeMessage(null, network, 255);
    sendNkeMsg.handleCorruptBuffers();
    sendNkeMsg.setResponseExpected(false);
    sendNkeMsg.setMessageBaudRate(network.getSearchBaudRate());
    if (MbusLogInputOutput.log.isTraceOn()) {
      MbusLogInputOutput.log.trace(MbusToolkit.getText("BMbusNetworkSecondarySearchJob.initNoReply") );
    }
    long minRxTxTimes = MBusTxTimings.calculateTxRxTime(sendNkeMsg, network.getSearchBaudRate());
    // At least 3 SND-NKEs are always sent to address 255. More are sent when the timings ask for
    // more retries.
    int reqSendNkes = Math.max(3, searchTimings.retryTransmission); //number of SND-NKEs to send
    logMessage(0, MbusToolkit.lex.getText("BMbusNetworkSecondarySearchJob.sendingSndNkes"
            , new Object[]{String.valueOf(reqSendNkes)}));
    for (int i = 0; i < reqSendNkes; i++) {
      network.sendMBusSync(searchTimings, localCommLock, sendNkeMsg, minRxTxTimes);
    }
    logMessage(0, MbusToolkit.lex.getText("BMbusNetworkSecondarySearchJob.sentSndNkes"
            , new Object[]{String.valueOf(reqSendNkes)}));
    if (MbusLogInputOutput.log.isTraceOn()) {
      MbusLogInputOutput.log.trace(MbusToolkit.lex.getText("BMbusNetworkSecondarySearchJob.endInitNoReply") );
    }

    //initialisation delay before the scan
    if (MbusLogInputOutput.log.isTraceOn()) {
      MbusLogInputOutput.log.trace(MbusToolkit.getText("BMbusNetworkSecondarySearchJob.initDelay"));
    }

    // The delay is given in whole seconds, so any sub-second part of the initialisation delay is
    // dropped. The wait ends early if the job is cancelled.
    initialiseDelay(searchTimings.initialisationDelay.getSeconds());
    logMessage(0, MbusToolkit.lex.getText("BMbusNetworkSecondarySearchJob.initSecondsDelayDone"
            , new Object[]{String.valueOf(searchTimings.initialisationDelay.getSeconds())}));
    if (MbusLogInputOutput.log.isTraceOn()) {
      MbusLogInputOutput.log.trace(MbusToolkit.getText("BMbusNetworkSecondarySearchJob.endInitDelay"));
    }
    network.setSearchFcBitState(true);

    if (!getOptimisticScan()) {
      logMessage(0, "Running slow & accurate scan");
    }
    //initialise progress reporting
    progress(0);
    double progressPerSeg = (1.0 / 11.0) * 100.0;

    // start secondary scan
    //setup message data
    byte[] addrBcd = new byte[8];

    for (int i = 0; i < addrBcd.length; ++i) {
      addrBcd[i] = WILDCARD_ADDRESS_MARK;
    }

    //setup other variables which will be used
    MbusSndUdMessage message;
    BMbusDeviceData[] currentDevices;
    MbusResponseMessage rsp;
    boolean runScan = true;

    int nibblePos = 0;
    while(runScan){
      if(getCancelInProgress()) {
        return;
      }

      long addrLong = getBytesAsAddress(addrBcd);
      // The ident number sits in the upper 32 bits and the filters sit in the lower 32 bits, so
      // OR-ing them never overlaps. The unfiltered default of 0xFFFFFFFF fills the low half with
      // wildcards.
      addrLong = addrLong | outputFilters;
      rsp = null;
      // Progress counts only the first digit, in 0 to 9 steps of 1/11 of the total. The
      // full-wildcard pass and the final collection phase use the remaining share.
      if(addrBcd[0] < 10) {
        // For example, with a first digit of 4, progress is 4*9.09, which gives 36. Progress only
        // ever moves forward.
        int newProgress = (int) (addrBcd[0] * progressPerSeg);
        if (getProgress() < newProgress)
          progress(newProgress);
      }
      String scanAddress = Long.toHexString(addrLong).toUpperCase();
      while (scanAddress.length() < 16) { //pad the selector to 16 hex digits
        scanAddress = "0" + scanAddress;
      }
      logMessage(0, MbusToolkit.lex.getText("BMbusNetworkSecondarySearchJob.scanningWithSelector", new Object[] { scanAddress } ));//progress bar logging
      // Without filters, only the 4 ident bytes from the upper half are sent. With filters, all 8
      // bytes are sent, including manufacturer, version and device type.
      message = (inputFilters == null) ?
                new MbusSndUdMessage(getIntAsBytes( (int)(addrLong >> 32)))
                : new MbusSndUdMessage(getLongAsBytes(addrLong));
      message.handleCorruptBuffers();
      message.setMessageBaudRate(network.getSearchBaudRate());
      minRxTxTimes = MBusTxTimings.calculateTxRxTime(2L, network.getSearchBaudRate());
      minRxTxTimes += MBusTxTimings.calculateTxRxTime(message, network.getSearchBaudRate());
      rsp = (MbusResponseMessage) network.sendMBusSync(searchTimings, localCommLock, message, minRxTxTimes);
      if(addrBcd[0] < 10) {
        int newProgress = (int) ((addrBcd[0]+0.5) * progressPerSeg);
        if (getProgress() < newProgress)
          progress(newProgress);
      }
      if(getCancelInProgress()) {
        return;
      }
      /* shortcut the search on the first nibble */
      if (addrBcd[0] == WILDCARD_ADDRESS_MARK){
        if (rsp != null){
          logMessage(0, MbusToolkit.lex.getText("BMbusNetworkSecondarySearchJob.possibleDevicesFound"
                  , new Object[] { String.valueOf(network.getSearchBaudRate())}));
          // From here on, addrBcd[0] is a digit from 0 to 9 and is never the wildcard again. That
          // keeps this branch from being taken a second time.
          addrBcd[0]=(byte)0x00;	//start scanning the left most nibble from 0
          progress((int)(progressPerSeg));
          continue;  //at least one device answered the full wildcard -> scan the first digit
        }else{
          logMessage(0, MbusToolkit.lex.getText("BMbusNetworkSecondarySearchJob.noPossibleDevicesFound"
                  , new Object[] { String.valueOf(network.getSearchBaudRate()) } ));
          progress(100);
          return;//return if nobody on that baud rate was found
        }
      }

      if ((rsp != null) && (rsp.getSuccessfulResponse())) {
        network.setSearchFcBitState(true);
        logMessage(0, MbusToolkit.getText("BMbusNetworkSecondarySearchJob.investigating"));
        if (MbusLogInputOutput.log.isTraceOn()) {
          MbusLogInputOutput.log.trace("Selector \"0x" + Long.toHexString(addrLong) + "\" accepted by 1 or more devices");
        }
        int numberOfValueTypes = 0;

        // An optimistic scan tries to read a device as soon as a selector is accepted. A slow scan
        // only reads once all eight digits are fixed, which gives one fully specified selector per
        // read.
        if (getOptimisticScan() || nibblePos == addrBcd.length - 1) {
          // A detected collision means more than one device is selected, so any read would be
          // ambiguous. It is treated like a failed read, and the search narrows the selector with
          // the next nibble.
          numberOfValueTypes = rsp.getCollisionDetected() ? 0 : getAllTheData(localCommLock, txRxMbusConfig);  //read the data unless a collision was detected
        }

        if (numberOfValueTypes > 0) {  // a single device's data has been read
          if (MbusLogInputOutput.log.isTraceOn()) {
            MbusLogInputOutput.log.trace("Device with selector \"0x" + Long.toHexString(addrLong) + "\" successfully learnt");
          }
          logMessage(3, MbusToolkit.lex.getText("BMbusNetworkSecondarySearchJob.deviceAcceptedSelector", new Object[] { Long.toHexString(addrLong).toUpperCase()} ));
          // The current selector has now been dealt with, so the search moves to the next sibling
          // digit. Digits run from 0 to 9 (BCD), and reaching 10 means this position is exhausted.
          addrBcd[nibblePos]++; //increment the current nibble
          if (addrBcd[nibblePos] < 10) {
            continue; //digit not exhausted yet, scan the next value
          } else {
            // When a position is exhausted, it and every later position go back to wildcard. The
            // search then steps back one position and increments the digit there. This is a
            // depth-first walk over the digit tree.
            for (int i = nibblePos; i < addrBcd.length; i++) { //reset this and the following nibbles to wildcard
              addrBcd[i] = WILDCARD_ADDRESS_MARK;
            }
            --nibblePos;
            if (nibblePos == -1) {  //all digits exhausted, the search has finished
              runScan = false;
              continue;
            }
            addrBcd[nibblePos]++;
            continue;
          }
        }
        else {
          if (MbusLogInputOutput.log.isTraceOn()) {
            MbusLogInputOutput.log.trace("Multiple devices clash with selector \"0x" + Long.toHexString(addrLong) + "\"");
          }
          nibblePos++;
          // This means a collision remained even with all eight digits fixed. The devices share
          // the same ident, so they cannot be separated. The search logs that and moves on past
          // the clash.
          if (nibblePos - 1 == addrBcd.length - 1) { //maximum number of digits has been reached
            MbusLogInputOutput.log.error("MBUS NOT FULLY ADDRESSABLE: Multiple devices clash with maximum selector (same id) \"0x" + Long.toHexString(addrLong) + "\"");
            logMessage(4, MbusToolkit.lex.getText("BMbusNetworkSecondarySearchJob.unaddressableSelector", new Object[] { Long.toHexString(addrLong).toUpperCase()}));
            // Here nibblePos is 8, so the loop starts at 7 and resets only the last digit.
            // nibblePos then drops to 6, and the next increment moves to the next value of the
            // seventh digit.
            for (int i = nibblePos - 1; i < addrBcd.length; i++) { //reset the last nibble to wildcard
              addrBcd[i] = WILDCARD_ADDRESS_MARK;
            }
            nibblePos -= 2;
            addrBcd[nibblePos]++; //increment the previous nibble
            continue;
          }
          else {
            // On a collision, the next position stops being a wildcard and starts at 0, so the
            // selector matches fewer devices.
            addrBcd[nibblePos] = 0; //start the next nibble at 0
            continue; //collision: refine the selector with the next nibble
          }
        }
      }
      else {
        if ( MbusLogInputOutput.log.isTraceOn() ) {
          MbusLogInputOutput.log.trace("Device(s) with selector \"0x" + Long.toHexString(addrLong) + "\" did not reply");
        }
        addrBcd[nibblePos]++; //increment the current nibble
        if (addrBcd[nibblePos] < 10)
          continue; //digit not exhausted yet, scan the next value
        else {
          for (int i = nibblePos; i < addrBcd.length; i++) { //reset this and the following nibbles to wildcard
            addrBcd[i] = WILDCARD_ADDRESS_MARK;
          }

          // The loop ends only by clearing runScan or by cancel. The clean exit here falls through to the
          // device collection below.
          --nibblePos;
          if (nibblePos == -1) {  //all digits exhausted, the search has finished
            runScan = false;
            continue;
          }
          addrBcd[nibblePos]++;
        }
      }
    }
    progress(99);
    currentDevices = network.getNetworkDatabase().getDynamicDeviceData();
    for (int i = 0; i < currentDevices.length; i++) {  //iterate through the current devices
      BMbusDeviceData deviceInformation = currentDevices[i];
      // Only devices flagged as just detected become entries. Devices that were already in the
      // database and were not seen by this search are skipped.
      if (deviceInformation.getJustDetected()) {  //only devices detected by this search
        // Add event to display dialog
        BMbusDeviceEntry entry = new BMbusDeviceEntry();
        entry.setPrimaryAddress(deviceInformation.getPrimaryAddress());
        entry.setSecondaryAddress(deviceInformation.getSecondaryAddress());
        // Each entry gets its own copy of the search config with network override switched on, so
        // later changes to one entry do not affect the database record.
        entry.setTxRxMbusConfig((BMbusConfig) deviceInformation.getTxRxMbusConfig().newCopy(true));
        entry.getTxRxMbusConfig().setOverrideNetwork(true);
        entry.setIdentNumber(deviceInformation.getIdentNumber());
        entry.setManufacturer(deviceInformation.getManufacturer());
        entry.setVersionNumber(deviceInformation.getVersionNumber());
        entry.setDeviceTypeId(deviceInformation.getDeviceTypeId());
        entry.setBaudRate(deviceInformation.getBaudRate());
        entry.setFcBitInUse(deviceInformation.getFcBitInUse());
        entry.setFcBitState(deviceInformation.getFcBitState());
        entry.setAddressMode(deviceInformation.getAddressMode());
        add(null, entry);
      }
    }
    progress(100);
    networkManager.setStatusMessage(MbusToolkit.getText("BMbusNetworkSecondarySearchJob.secondarySearchFinished"));
  }

  /**
   * Reads the data of the currently selected device with a REQ-UD2 and adds it to the device
   * database. Returns the number of long frames received; a value greater than 0 means that the
   * retrieval was successful.
   */
  protected int getAllTheData(final Object localCommLock, final BMbusConfig txRxMbusConfig) {
    MbusReceivedLongFrame longFrameMessage;
    MbusResponseMessage rsp;
    boolean fcBitState = true;
    // The read goes to address 253, which addresses whichever device is currently selected by the
    // preceding SND-UD.
    MbusReqUd2Message message = new MbusReqUd2Message(253, network);
    message.handleCorruptBuffers();
    message.setMessageBaudRate(network.getSearchBaudRate());
    message.setFcBitState(fcBitState); // Start with fcBitState == true.
    int returnHold = 0; //number of long frames received
    rsp = null;
    longFrameMessage = null;
    if (!getCancelInProgress()) {
      if(fcBitState)
      {
        networkManager.setStatusMessage(MbusToolkit.getText("BMbusNetworkSecondarySearchJob.RecvdDataTypeFCBS")); //Networkmanager print
      }
      else
      {
        networkManager.setStatusMessage(MbusToolkit.getText("BMbusNetworkSecondarySearchJob.RecvdDataTypeNoFCBS")); //Networkmanager print
      }
      // The expected receive time is based on 261 bytes, and the time to send the request is added
      // to it.
      long minRxTxTimes = MBusTxTimings.calculateTxRxTime(261L, this.network.getSearchBaudRate());
      minRxTxTimes += MBusTxTimings.calculateTxRxTime(message, this.network.getSearchBaudRate());
      rsp = (MbusResponseMessage) this.network.sendMBusSync(network.getTxTimingsReference(), localCommLock, message, minRxTxTimes);
      if ((rsp != null) && (rsp.getSuccessfulResponse())){
        // Responses of 10 bytes or fewer are not long frames and are not counted. In that case the
        // caller sees 0 and treats it as a collision.
        if (rsp.getLength() > 10)  //to ensure only long frames are handled
        {
          longFrameMessage = new MbusReceivedLongFrame(rsp, this.network, null, true,0);
          networkManager.addDeviceData(detectedDevices, longFrameMessage, 0, this.network.getSearchBaudRate(), null
                                             , BMbusAddressing.secondary, txRxMbusConfig);
          returnHold++;
        }

      }
      fcBitState = !fcBitState;

      networkManager.setStatusMessage(MbusToolkit.getText("BMbusNetworkSecondarySearchJob.searchCompleted"));
    }
    return returnHold;
  }

  @Override
  public void success()
  {
    // A cancel that was requested turns the normal completion into the canceled state.
    if(!cancelInProgress)
    {
      super.success();
    }
    else
    {
      setJobState(BJobState.canceled);
    }

  }
  @Override
  public void doCancel(Context cx)
  {
    try
    {
      cancelInProgress = true;
      super.doCancel(cx);
    }
    catch(Exception e)
    {
      networkManager.setStatusMessage(MbusToolkit.getText("BMbusNetworkSecondarySearchJob.errorCanceling"));
    }
  }

  ////////////////////////////////////////////////////////////////
  // Accessors/Mutators
  ////////////////////////////////////////////////////////////////

  public boolean getCancelInProgress()
  {
    return cancelInProgress;
  }

  /**
   * Void: initialiseDelay
   * Parameters: number
   * Return Value: none
   * This function is used to create a delay of given seconds in the job. While the delay is occurring
   * constant checks to see if the BMbusJob was cancelled is done. This allows for a
   * job to be quickly cancelled without having to wait for the delay to be completed.
   */
  public void initialiseDelay(int seconds)
  {
    long ticksAtDelayEnd = seconds * 1000L + Clock.ticks();  //work out what tick count the job will need to delay to
    try
    {
      // The delay sleeps in pieces of at most 1 s, so a cancel is noticed within about one second.
      // An interrupt ends the delay early without error.
      long sleepTime = Math.min(ticksAtDelayEnd - Clock.ticks(), 1000L);  //sleep at most 1 second at a time so a cancel is noticed
      for ( ; sleepTime > 0; sleepTime = Math.min(ticksAtDelayEnd - Clock.ticks(), 1000L))
      //while the end tick count has not been reached, the thread sleeps for at most 1 second
      {
        if (cancelInProgress)
        {
          return;  //if the job was cancelled we don't care about delaying and can just end the delay
        }
        else
        {
          Thread.sleep(sleepTime);
        }
      }
    }
    catch (InterruptedException e)
    {
    }
  }

  /**
   * Void: setOverrideTxTimings
   * Parameters: TxTimings
   * Return Value: none
   * This function is used to set the TxTimings to be used instead of the default search timings.
   */
  public void setOverrideTxTimings(MBusTxTimings newTimings)
  {
    overrideTxTimings = newTimings;
  }

  ////////////////////////////////////////////////////////////////
  // Utility Methods
  ////////////////////////////////////////////////////////////////

  /**
   * <p>
   * Adds the message to this job's log and, if an additional log was given, also to that log
   * with a "--> " prefix.
   * </p>
   *
   * @param jLobItemId - The JobLogItem id.
   * @param messageText - The message that is to appear in the log.
   */
  public void logMessage(int jLobItemId, String messageText){
    log().add(new JobLogItem(jLobItemId, messageText));
    if (null != log) {
      String prefix = "--> ";
      log.add(new JobLogItem(jLobItemId, prefix + messageText));
    }
  }

  protected long getBytesAsAddress(byte[] identNibbles) {
    // Packs eight nibbles, most significant first, into the top 32 bits of the result. A wildcard
    // nibble (0x0F) fills its whole 4-bit slot, so an all-wildcard selector gives
    // 0xFFFFFFFF00000000. With nibbles 1,2,3,4,5,6,7,8 the result is 0x1234567800000000.
    int address = ((identNibbles[0] << 28) | (identNibbles[1] << 24) | (identNibbles[2] << 20) | (identNibbles[3] << 16) |
                   (identNibbles[4] << 12) | (identNibbles[5] << 8) | (identNibbles[6] << 4) | (identNibbles[7]));
    return (long)address << 32;
  }

  /**
   * Function: getIntAsBytes
   * Parameters: number
   * Return Value: Array of bytes
   * This function is used to convert an integer into an array of 4 bytes.
   */
  public byte[] getIntAsBytes(int noToConvert)
  {
    byte[] newBytes = new byte[4];

    // The result is big-endian: for example 0x12345678 gives {0x12, 0x34, 0x56, 0x78}.
    newBytes[0] = (byte)( ( (noToConvert & 0xFF000000) >> 24 ) & 0xFF);
    newBytes[1] = (byte)( ( (noToConvert & 0x00FF0000) >> 16 ) & 0xFF);
    newBytes[2] = (byte)( ( (noToConvert & 0x0000FF00) >> 8  ) & 0xFF);
    newBytes[3] = (byte)( ( (noToConvert & 0x000000FF) >> 0  ) & 0xFF);

    return newBytes;
  }

  public byte[] getLongAsBytes(long longToConvert)
  {
    byte[] newBytes = new byte[8];

    // The result is big-endian with 8 bytes. The 4 ident bytes come first and the 4 filter bytes
    // follow.
    newBytes[0] = (byte)( ( (longToConvert & 0XFF00000000000000l) >> 56 ) & 0XFFl);
    newBytes[1] = (byte)( ( (longToConvert & 0X00FF000000000000l) >> 48 ) & 0XFFl);
    newBytes[2] = (byte)( ( (longToConvert & 0X0000FF0000000000l) >> 40 ) & 0XFFl);
    newBytes[3] = (byte)( ( (longToConvert & 0X000000FF00000000l) >> 32  ) & 0XFFl);
    newBytes[4] = (byte)( ( (longToConvert & 0X00000000FF000000l) >> 24 ) & 0XFFl);
    newBytes[5] = (byte)( ( (longToConvert & 0X0000000000FF0000l) >> 16 ) & 0XFFl);
    newBytes[6] = (byte)( ( (longToConvert & 0X000000000000FF00l) >> 8  ) & 0XFFl);
    newBytes[7] = (byte)( ( (longToConvert & 0X00000000000000FFl) >> 0  ) & 0XFFl);

    return newBytes;
  }

  ////////////////////////////////////////////////////////////////
  // Type
  ////////////////////////////////////////////////////////////////


  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BMbusSecondarySearchJob.class);

  // This hands the set to the caller and clears the field. Any later call returns null, and a
  // later getAllTheData would pass null into the database.
  public HashSet<String> getDetectedDevicesHandleOrds() {
    HashSet<String> result = detectedDevices;
    detectedDevices = null;
    return result;
  }

  // The lock must be set before run so that the job shares it and does not unlock it itself.
  public void overrideCommLock(Object newCommLock) {
    commLock = newCommLock;
  }
}
