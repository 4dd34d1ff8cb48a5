package com.tridium.mbus;

import com.tridium.basicdriver.comm.Comm;
import com.tridium.basicdriver.comm.CommReceiver;
import com.tridium.basicdriver.message.Message;
import com.tridium.basicdriver.serial.BSerialNetwork;
import com.tridium.basicdriver.util.BBasicPollScheduler;
import com.tridium.mbus.actionArgSets.BPrimaryDiscoverOptions;
import com.tridium.mbus.actionArgSets.BSecondaryDiscoverOptions;
import com.tridium.mbus.comm.MBusTxTimings;
import com.tridium.mbus.comm.MbusCommReceiver;
import com.tridium.mbus.comm.MbusCommTransmitter;
import com.tridium.mbus.comm.MbusSerialComm;
import com.tridium.mbus.db.BMbusNetworkDatabase;
import com.tridium.mbus.enums.BMbusBaudRate;
import com.tridium.mbus.enums.BMbusTestControl;
import com.tridium.mbus.jobs.BMbusAssignAddressJob;
import com.tridium.mbus.jobs.BMbusAssignBaudRateData;
import com.tridium.mbus.jobs.BMbusAssignBaudRateJob;
import com.tridium.mbus.jobs.BMbusPrimaryDeviceSearchJob;
import com.tridium.mbus.jobs.BMbusSecondaryAddressScanJob;
import com.tridium.mbus.jobs.BMbusSecondaryDeviceSearchJob;
import com.tridium.mbus.jobs.BMbusUpdateDevicesJob;
import com.tridium.mbus.learn.BMbusDeviceDiscoveryJob;
import com.tridium.mbus.learn.BMbusHistoryImportDiscoveryJob;
import com.tridium.mbus.learn.BMbusPointDiscoveryJob;
import com.tridium.mbus.types.BEncodableList;
import com.tridium.mbus.utils.MbusToolkit;
import com.tridium.sys.station.BStationSaveJob;

import java.util.logging.Logger;

import javax.baja.data.BIDataValue;
import javax.baja.driver.ping.BPingMonitor;
import javax.baja.job.BJobService;
import javax.baja.job.BJobState;
import javax.baja.license.Feature;
import javax.baja.license.FeatureNotLicensedException;
import javax.baja.log.Log;
import javax.baja.naming.BOrd;
import javax.baja.naming.BOrdList;
import javax.baja.nre.annotations.Facet;
import javax.baja.nre.annotations.NiagaraAction;
import javax.baja.nre.annotations.NiagaraActions;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.serial.BSerialHelper;
import javax.baja.serial.BSerialParity;
import javax.baja.sys.Action;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BComponent;
import javax.baja.sys.BComponentEvent;
import javax.baja.sys.BFacets;
import javax.baja.sys.BInteger;
import javax.baja.sys.BRelTime;
import javax.baja.sys.Clock;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Slot;
import javax.baja.sys.Subscriber;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
@NiagaraProperties({
  @NiagaraProperty(name = "initialisationDelay", type = "BRelTime", defaultValue = "BRelTime.makeSeconds(3)", facets = @Facet("BFacets.make(BFacets.SHOW_MILLISECONDS, BBoolean.TRUE, BFacets.MIN, BRelTime.make(0), BFacets.MAX, BRelTime.make(100000))")),
  @NiagaraProperty(name = "networkDatabase", type = "BMbusNetworkDatabase", defaultValue = "new BMbusNetworkDatabase()"),
  @NiagaraProperty(name = "searchBaudRate", type = "BMbusBaudRate", defaultValue = "BMbusBaudRate.baud300", flags = 261),
  @NiagaraProperty(name = "searchFcBitState", type = "boolean", defaultValue = "false"),
  @NiagaraProperty(name = "searchFcBitInUse", type = "boolean", defaultValue = "true"),
  @NiagaraProperty(name = "primarySearchAddress", type = "int", defaultValue = "0", flags = 4,
                   facets = @Facet("BFacets.make(BFacets.MIN, BInteger.make(MbusConst.MIN_PRIMARY), BFacets.MAX, BInteger.make(MbusConst.MAX_PRIMARY))")),
  @NiagaraProperty(name = "testMode", type = "BMbusTestControl", defaultValue = "BMbusTestControl.inactive", flags = 4),
  @NiagaraProperty(name = "testString", type = "String", defaultValue = "", flags = 4),
  @NiagaraProperty(name = "inhibitDatabaseUpdate", type = "boolean", defaultValue = "true", flags = 8),
  @NiagaraProperty(name = "retryCount", type = "int", defaultValue = "2", override = true),
  @NiagaraProperty(name = "responseTimeout", type = "BRelTime", defaultValue = "BRelTime.make(BRelTime.SECOND.getMillis() * 3)", facets = @Facet("BFacets.make(BFacets.SHOW_MILLISECONDS, BBoolean.TRUE)"), override = true),
  @NiagaraProperty(name = "interMessageDelay", type = "BRelTime", defaultValue = "BRelTime.make(300)", facets = @Facet("BFacets.make(BFacets.SHOW_MILLISECONDS, BBoolean.TRUE, BFacets.MIN, BRelTime.make(0), BFacets.MAX, BRelTime.SECOND)"), override = true),
  @NiagaraProperty(name = "pollScheduler", type = "BPollScheduler", defaultValue = "makeDefaultPollScheduler()", override = true),
  @NiagaraProperty(name = "serialPortConfig", type = "BSerialHelper", defaultValue = "makeDefaultSerialHelper()", override = true),
  @NiagaraProperty(name = "monitor", type = "BPingMonitor", defaultValue = "makeDefaultPingMonitor()", override = true),
  @NiagaraProperty(name = "collisionCsvBytes", type = "String", defaultValue = "A2", flags = 260),
  @NiagaraProperty(name = "receiverBufferResetTimeout", type = "BRelTime", defaultValue = "BRelTime.SECOND", flags = 260,
                   facets = @Facet("BFacets.make(BFacets.SHOW_MILLISECONDS, BBoolean.FALSE, BFacets.MIN, BRelTime.make(0), BFacets.MAX, BRelTime.makeSeconds(10))"))
})
@NiagaraActions({
  @NiagaraAction(name = "submitDeviceDiscoveryJob", parameterType = "BOrd", defaultValue = "BOrd.NULL", returnType = "BOrd", flags = 4),
  @NiagaraAction(name = "submitHistoryImportDiscoveryJob", parameterType = "BOrd", defaultValue = "BOrd.NULL", returnType = "BOrd", flags = 4),
  @NiagaraAction(name = "submitPointDiscoveryJob", parameterType = "BOrdList", defaultValue = "BOrdList.make(new BOrd[] { BOrd.NULL, BOrd.NULL })", returnType = "BOrd", flags = 4),
  @NiagaraAction(name = "submitSingleDeviceDiscoveryJob", parameterType = "BPrimaryDiscoverOptions", defaultValue = "new BPrimaryDiscoverOptions()", returnType = "BOrd", flags = 4),
  @NiagaraAction(name = "submitPrimaryDiscoverJob", parameterType = "BEncodableList", defaultValue = "BEncodableList.DEFAULT", returnType = "BOrd", flags = 4),
  @NiagaraAction(name = "submitPrimaryDiscoverRangeJob", parameterType = "BPrimaryDiscoverOptions", defaultValue = "new BPrimaryDiscoverOptions()", returnType = "BOrd", flags = 4),
  @NiagaraAction(name = "submitAssignBaudRateJob", parameterType = "BMbusAssignBaudRateData", defaultValue = "new BMbusAssignBaudRateData()", returnType = "BOrd", flags = 4),
  @NiagaraAction(name = "submitFullSecondaryDiscoverJob", parameterType = "BSecondaryDiscoverOptions", defaultValue = "new BSecondaryDiscoverOptions()", returnType = "BOrd", flags = 4),
  @NiagaraAction(name = "submitSecondaryAddressScanJob", parameterType = "BSecondaryDiscoverOptions", defaultValue = "new BSecondaryDiscoverOptions()", returnType = "BOrd", flags = 4),
  @NiagaraAction(name = "assignAddress", parameterType = "BInteger", defaultValue = "BInteger.DEFAULT", flags = 128,
                 facets = @Facet("BFacets.make(BFacets.MIN, BInteger.make(MbusConst.MIN_PRIMARY), BFacets.MAX, BInteger.make(MbusConst.MAX_PRIMARY))")),
  @NiagaraAction(name = "clearNetworkDatabase"),
  @NiagaraAction(name = "updateReceiverResetTimeout", flags = 276)
})
public abstract class BAbstractMbusNetwork extends BSerialNetwork
{

  /**
   * Slot for the initialisationDelay property.
   * The delay after network start up before any messages are sent
   */
  public static final Property initialisationDelay = newProperty(0, BRelTime.makeSeconds(3), BFacets.make("showMilliseconds", BBoolean.TRUE, "min", BRelTime.make(0), "max", BRelTime.make(100000)));

  /**
   * Get the initialisationDelay property.
   * The delay after network start up before any messages are sent
   */
  public BRelTime getInitialisationDelay()
  {
    return (BRelTime)get(initialisationDelay);
  }

  /**
   * Set the initialisationDelay property.
   * The delay after network start up before any messages are sent
   */
  public void setInitialisationDelay(BRelTime v)
  {
    set(initialisationDelay, v, null);
  }

  /**
   * Slot for the networkDatabase property.
   * Database of objects discovered so far on the network
   */
  public static final Property networkDatabase = newProperty(0, new BMbusNetworkDatabase(), null);

  /**
   * Get the networkDatabase property.
   * Database of objects discovered so far on the network
   */
  public BMbusNetworkDatabase getNetworkDatabase()
  {
    return (BMbusNetworkDatabase)get(networkDatabase);
  }

  /**
   * Set the networkDatabase property.
   * Database of objects discovered so far on the network
   */
  public void setNetworkDatabase(BMbusNetworkDatabase v)
  {
    set(networkDatabase, v, null);
  }

  /**
   * Slot for the searchBaudRate property.
   * Baud rate to use for all messages sent for the primary device discovery
   */
  public static final Property searchBaudRate = newProperty(261, BMbusBaudRate.baud300, null);

  /**
   * Get the searchBaudRate property.
   * Baud rate to use for all messages sent for the primary device discovery
   */
  public BMbusBaudRate getSearchBaudRate()
  {
    return (BMbusBaudRate)get(searchBaudRate);
  }

  /**
   * Set the searchBaudRate property.
   * Baud rate to use for all messages sent for the primary device discovery
   */
  public void setSearchBaudRate(BMbusBaudRate v)
  {
    set(searchBaudRate, v, null);
  }

  /**
   * Slot for the searchFcBitState property.
   * Password reset for all messages sent for the primary device discovery
   */
  public static final Property searchFcBitState = newProperty(0, false, null);

  /**
   * Get the searchFcBitState property.
   * Password reset for all messages sent for the primary device discovery
   */
  public boolean getSearchFcBitState()
  {
    return getBoolean(searchFcBitState);
  }

  /**
   * Set the searchFcBitState property.
   * Password reset for all messages sent for the primary device discovery
   */
  public void setSearchFcBitState(boolean v)
  {
    setBoolean(searchFcBitState, v, null);
  }

  /**
   * Slot for the searchFcBitInUse property.
   * Is the wildcard bit in use for all messages sent for the primary device discovery
   */
  public static final Property searchFcBitInUse = newProperty(0, true, null);

  /**
   * Get the searchFcBitInUse property.
   * Is the wildcard bit in use for all messages sent for the primary device discovery
   */
  public boolean getSearchFcBitInUse()
  {
    return getBoolean(searchFcBitInUse);
  }

  /**
   * Set the searchFcBitInUse property.
   * Is the wildcard bit in use for all messages sent for the primary device discovery
   */
  public void setSearchFcBitInUse(boolean v)
  {
    setBoolean(searchFcBitInUse, v, null);
  }

  /**
   * Slot for the primarySearchAddress property.
   * Start address for primary search filter
   */
  public static final Property primarySearchAddress = newProperty(4, 0, BFacets.make(BFacets.MIN, BInteger.make(MbusConst.MIN_PRIMARY), BFacets.MAX, BInteger.make(MbusConst.MAX_PRIMARY)));

  /**
   * Get the primarySearchAddress property.
   * Start address for primary search filter
   */
  public int getPrimarySearchAddress()
  {
    return getInt(primarySearchAddress);
  }

  /**
   * Set the primarySearchAddress property.
   * Start address for primary search filter
   */
  public void setPrimarySearchAddress(int v)
  {
    setInt(primarySearchAddress, v, null);
  }

  /**
   * Slot for the testMode property.
   * Test mode for meter
   */
  public static final Property testMode = newProperty(4, BMbusTestControl.inactive, null);

  /**
   * Get the testMode property.
   * Test mode for meter
   */
  public BMbusTestControl getTestMode()
  {
    return (BMbusTestControl)get(testMode);
  }

  /**
   * Set the testMode property.
   * Test mode for meter
   */
  public void setTestMode(BMbusTestControl v)
  {
    set(testMode, v, null);
  }

  /**
   * Slot for the testString property.
   * Variable used to transmit message to write in test mode
   */
  public static final Property testString = newProperty(4, "", null);

  /**
   * Get the testString property.
   * Variable used to transmit message to write in test mode
   */
  public String getTestString()
  {
    return getString(testString);
  }

  /**
   * Set the testString property.
   * Variable used to transmit message to write in test mode
   */
  public void setTestString(String v)
  {
    setString(testString, v, null);
  }

  /**
   * Slot for the inhibitDatabaseUpdate property.
   * Database updates are active (used in station restores)
   */
  public static final Property inhibitDatabaseUpdate = newProperty(8, true, null);

  /**
   * Get the inhibitDatabaseUpdate property.
   * Database updates are active (used in station restores)
   */
  public boolean getInhibitDatabaseUpdate()
  {
    return getBoolean(inhibitDatabaseUpdate);
  }

  /**
   * Set the inhibitDatabaseUpdate property.
   * Database updates are active (used in station restores)
   */
  public void setInhibitDatabaseUpdate(boolean v)
  {
    setBoolean(inhibitDatabaseUpdate, v, null);
  }

  /**
   * Slot for the retryCount property.
   */
  public static final Property retryCount = newProperty(0, 2, null);

  /**
   * Slot for the responseTimeout property.
   */
  public static final Property responseTimeout = newProperty(0, BRelTime.make(BRelTime.SECOND.getMillis() * 3), BFacets.make(BFacets.SHOW_MILLISECONDS, BBoolean.TRUE));

  /**
   * Slot for the interMessageDelay property.
   * Enforced delay between frames on a bus
   */
  public static final Property interMessageDelay = newProperty(0, BRelTime.make(300), BFacets.make("showMilliseconds", BBoolean.TRUE, "min", BRelTime.make(0), "max", BRelTime.SECOND));

  /**
   * Slot for the pollScheduler property.
   */
  public static final Property pollScheduler = newProperty(0, makeDefaultPollScheduler(), null);

  /**
   * Slot for the serialPortConfig property.
   */
  public static final Property serialPortConfig = newProperty(0, makeDefaultSerialHelper(), null);

  /**
   * Slot for the monitor property.
   */
  public static final Property monitor = newProperty(0, makeDefaultPingMonitor(), null);

  /**
   * Slot for the collisionCsvBytes property.
   * The hex value of the bytes to be swapped for messages (For debug / modification), comma separate for native to MbusToolkit.toBytes
   */
  public static final Property collisionCsvBytes = newProperty(260, "A2", null);

  /**
   * Get the collisionCsvBytes property.
   * The hex value of the bytes to be swapped for messages (For debug / modification), comma separate for native to MbusToolkit.toBytes
   */
  public String getCollisionCsvBytes()
  {
    return getString(collisionCsvBytes);
  }

  /**
   * Set the collisionCsvBytes property.
   * The hex value of the bytes to be swapped for messages (For debug / modification), comma separate for native to MbusToolkit.toBytes
   */
  public void setCollisionCsvBytes(String v)
  {
    setString(collisionCsvBytes, v, null);
  }

  /**
   * Slot for the receiverBufferResetTimeout property.
   * Timeout to reset the receiver buffer from a partially received message
   */
  public static final Property receiverBufferResetTimeout = newProperty(260, BRelTime.SECOND, BFacets.make("showMilliseconds", BBoolean.FALSE, "min", BRelTime.make(0), "max", BRelTime.makeSeconds(10)));

  /**
   * Get the receiverBufferResetTimeout property.
   * Timeout to reset the receiver buffer from a partially received message
   */
  public BRelTime getReceiverBufferResetTimeout()
  {
    return (BRelTime)get(receiverBufferResetTimeout);
  }

  /**
   * Set the receiverBufferResetTimeout property.
   * Timeout to reset the receiver buffer from a partially received message
   */
  public void setReceiverBufferResetTimeout(BRelTime v)
  {
    set(receiverBufferResetTimeout, v, null);
  }

  /**
   * Slot for the submitDeviceDiscoveryJob action.
   */
  public static final Action submitDeviceDiscoveryJob = newAction(4, BOrd.NULL, null);

  public BOrd submitDeviceDiscoveryJob(BOrd parameter)
  {
    return (BOrd)invoke(submitDeviceDiscoveryJob, parameter, null);
  }

  /**
   * Slot for the submitHistoryImportDiscoveryJob action.
   */
  public static final Action submitHistoryImportDiscoveryJob = newAction(4, BOrd.NULL, null);

  public BOrd submitHistoryImportDiscoveryJob(BOrd parameter)
  {
    return (BOrd)invoke(submitHistoryImportDiscoveryJob, parameter, null);
  }

  /**
   * Slot for the submitPointDiscoveryJob action.
   */
  public static final Action submitPointDiscoveryJob = newAction(4, BOrdList.make(new BOrd[] { BOrd.NULL, BOrd.NULL }), null);

  public BOrd submitPointDiscoveryJob(BOrdList parameter)
  {
    return (BOrd)invoke(submitPointDiscoveryJob, parameter, null);
  }

  /**
   * Slot for the submitSingleDeviceDiscoveryJob action.
   */
  public static final Action submitSingleDeviceDiscoveryJob = newAction(4, new BPrimaryDiscoverOptions(), null);

  public BOrd submitSingleDeviceDiscoveryJob(BPrimaryDiscoverOptions parameter)
  {
    return (BOrd)invoke(submitSingleDeviceDiscoveryJob, parameter, null);
  }

  /**
   * Slot for the submitPrimaryDiscoverJob action.
   */
  public static final Action submitPrimaryDiscoverJob = newAction(4, BEncodableList.DEFAULT, null);

  public BOrd submitPrimaryDiscoverJob(BEncodableList parameter)
  {
    return (BOrd)invoke(submitPrimaryDiscoverJob, parameter, null);
  }

  /**
   * Slot for the submitPrimaryDiscoverRangeJob action.
   */
  public static final Action submitPrimaryDiscoverRangeJob = newAction(4, new BPrimaryDiscoverOptions(), null);

  public BOrd submitPrimaryDiscoverRangeJob(BPrimaryDiscoverOptions parameter)
  {
    return (BOrd)invoke(submitPrimaryDiscoverRangeJob, parameter, null);
  }

  /**
   * Slot for the submitAssignBaudRateJob action.
   */
  public static final Action submitAssignBaudRateJob = newAction(4, new BMbusAssignBaudRateData(), null);

  public BOrd submitAssignBaudRateJob(BMbusAssignBaudRateData parameter)
  {
    return (BOrd)invoke(submitAssignBaudRateJob, parameter, null);
  }

  /**
   * Slot for the submitFullSecondaryDiscoverJob action.
   */
  public static final Action submitFullSecondaryDiscoverJob = newAction(4, new BSecondaryDiscoverOptions(), null);

  public BOrd submitFullSecondaryDiscoverJob(BSecondaryDiscoverOptions parameter)
  {
    return (BOrd)invoke(submitFullSecondaryDiscoverJob, parameter, null);
  }

  /**
   * Slot for the submitSecondaryAddressScanJob action.
   */
  public static final Action submitSecondaryAddressScanJob = newAction(4, new BSecondaryDiscoverOptions(), null);

  public BOrd submitSecondaryAddressScanJob(BSecondaryDiscoverOptions parameter)
  {
    return (BOrd)invoke(submitSecondaryAddressScanJob, parameter, null);
  }

  //region Action "assignAddress"

  /**
   * Slot for the assignAddress action.
   */
  public static final Action assignAddress = newAction(128, BInteger.DEFAULT, BFacets.make(BFacets.MIN, BInteger.make(0), BFacets.MAX, BInteger.make(250)));

  public void assignAddress(BInteger parameter)
  {
    invoke(assignAddress, parameter, null);
  }

  //endregion Action "assignAddress"

  //region Action "clearNetworkDatabase"

  /**
   * Slot for the clearNetworkDatabase action.
   */
  public static final Action clearNetworkDatabase = newAction(0, null);

  public void clearNetworkDatabase()
  {
    invoke(clearNetworkDatabase, null, null);
  }

  //endregion Action "clearNetworkDatabase"

  /**
   * Slot for the updateReceiverResetTimeout action.
   */
  public static final Action updateReceiverResetTimeout = newAction(276, null);

  public void updateReceiverResetTimeout()
  {
    invoke(updateReceiverResetTimeout, null, null);
  }

  @Override
  public Type getType()
  {
    return TYPE; 
  }

  public static final Type TYPE = Sys.loadType(BAbstractMbusNetwork.class);

  /*----------------------------------------------------*/
  /* functions / actions                                */
  /*----------------------------------------------------*/

  public void doUpdateReceiverResetTimeout()
  {
    final BComponent srcComp = this;
    getWriteWorker().post(new Runnable()
    {
      @Override
      public void run()
      {
        try
        {
          BRelTime timeout = getReceiverBufferResetTimeout();

          CommReceiver commReceiver = getComm().getCommReceiver();

          if(commReceiver instanceof MbusCommReceiver)
            ((MbusCommReceiver)commReceiver).setReceiveBufferTimeout(timeout);
        } catch(Throwable t)
        {
          if(MbusToolkit.isTraceOn())
            MbusToolkit.trace("Re-attempting receiver timeout setup in 5 seconds due to " + t.getMessage());

          Clock.schedule(srcComp,
                         BRelTime.makeSeconds(5),updateReceiverResetTimeout, null);
        }
      }
    });
  }

  @Override
  public void descendantsStarted()
    throws Exception
  {
    super.descendantsStarted();

    doUpdateReceiverResetTimeout();
  }

  public static BBasicPollScheduler makeDefaultPollScheduler()
  {
    BBasicPollScheduler ps = new BBasicPollScheduler();
    ps.setFastRate(BRelTime.make(30000));
    ps.setNormalRate(BRelTime.make(45000));
    ps.setSlowRate(BRelTime.make(90000));
    return ps;
  }

  public static BSerialHelper makeDefaultSerialHelper()
  {
    BSerialHelper sh = new BSerialHelper();
    sh.setParity(BSerialParity.even);
    sh.setBaudRate(BMbusBaudRate.baud300);
    return sh;
  }

  public static BPingMonitor makeDefaultPingMonitor()
  {
    BPingMonitor pm = new BPingMonitor();
    pm.setPingFrequency(BRelTime.makeMinutes(30));
    return pm;
  }

  public BAbstractMbusNetwork()
  {
    // Set default logger
    MbusToolkit.setLogger(Logger.getLogger(
        getLog().getLogName()));
  }

  @Override
  public BFacets getSlotFacets(Slot slot)
  {
    // Replaces the declared facets for interMessageDelay: it shows seconds, and the maximum is one
    // minute instead of one second.
    if(slot == interMessageDelay)
    {
      final String[] keys = { "showSeconds", "showMilliseconds", BFacets.MIN, BFacets.MAX };
      final BIDataValue[] values = { BBoolean.TRUE, BBoolean.TRUE, BRelTime.make(0), BRelTime.MINUTE };

      return BFacets.make(keys, values);
    }

    return super.getSlotFacets(slot);
  }

  public Type getDeviceType()
  {
    return BMbusDevice.TYPE;
  }

  @Override
  public Type getDeviceFolderType()
  {
    return BMbusDeviceFolder.TYPE;
  }

  @Override
  public void started()
    throws Exception
  {
    super.started();

    // Set default logger
    MbusToolkit.setLogger(Logger.getLogger(
        getLog().getLogName()));

    startStationMonitorSaving();

    // Hides the standard ping, upload and download actions each time the network starts.
    setFlags(ping, 4);
    setFlags(upload, 4);
    setFlags(download, 4);

    // Reset flag state
    setSearchFcBitInUse(true);
    setSearchFcBitState(false);

    setTestMode(BMbusTestControl.inactive);

    if(getLog().isTraceOn()) getLog().trace("*** Mbus Driver Started ***");
  }

  @Override
  public void stopped()
    throws Exception
  {
    super.stopped();

    stopStationMonitorSaving();
  }

  /*-----------------------------------------------------------
   * Hook Methods
   *-----------------------------------------------------------
   */

  protected Comm makeComm()
  {
    // The collision bytes are read only when the comm is built. Editing collisionCsvBytes later
    // does not reach an existing receiver.
    MbusCommReceiver mcr = new MbusCommReceiver();
    mcr.setCollisionHexBytes(getCollisionCsvBytes());
    return new MbusSerialComm(this, mcr, new MbusCommTransmitter());
  }

  public BOrd doSubmitDeviceDiscoveryJob(BOrd prevJob)
  {
    BMbusDeviceDiscoveryJob newJob = new BMbusDeviceDiscoveryJob(this);
    newJob.setPrevJob(prevJob);
    return newJob.submit(null);
  }

  public BOrd doSubmitHistoryImportDiscoveryJob(BOrd deviceOrd)
  {
    return new BMbusHistoryImportDiscoveryJob(getSlotPathOrd(), deviceOrd).submit(null);
  }

  public BOrd doSubmitPointDiscoveryJob(BOrdList relatedOrdRefs)
  {
    // The first ord is the device and is required; an empty list throws. The second, if present,
    // is the previous job. Ords beyond the second are ignored.
    if(relatedOrdRefs.size() == 0) throw new RuntimeException("Expected 1 or 2 ords to submitPointDiscoveryJob - [0] = Device BOrd, [1] = Previous job BOrd");

    BOrd deviceOrd = relatedOrdRefs.get(0);
    BOrd prevJobOrd = relatedOrdRefs.size() > 1 ? relatedOrdRefs.get(1) : BOrd.NULL;

    return new BMbusPointDiscoveryJob(getSlotPathOrd(), deviceOrd, prevJobOrd).submit(null);
  }

  // Throws when the mbus feature has a key equal to this network's connect type set to false. A
  // key that is absent, or a missing value, counts as licensed.
  public final Feature getLicenseFeature()
  {
    final Feature f = Sys.getLicenseManager().checkFeature("tridium", "mbus");
    final String[] keys = f.list();

    for(int i = 0; i < keys.length; i++)
    {
      if(keys[i].equals(getLicenseConnectTypeName()) && !f.getb(keys[i], true))
      {
        throw new FeatureNotLicensedException("Not licensed for " + getLicenseConnectTypeName());
      }
    }

    return (f);
  }

  protected abstract String getLicenseConnectTypeName();

  public BOrd doSubmitSingleDeviceDiscoveryJob(BPrimaryDiscoverOptions discoveryOpts)
  {
    // Scan only address 254, answered by whichever single device is on the bus
    discoveryOpts.getAddrRange().setStart(254);
    discoveryOpts.getAddrRange().setEnd(254);

    BMbusPrimaryDeviceSearchJob job = new BMbusPrimaryDeviceSearchJob(this);
    job.setDiscoveryOptions(discoveryOpts);
    job.setSingleDeviceScan(true);

    return job.submit(null);
  }

  public BOrd doSubmitPrimaryDiscoverRangeJob(BPrimaryDiscoverOptions primaryDiscoveryOpts)
  {
    BMbusPrimaryDeviceSearchJob job = new BMbusPrimaryDeviceSearchJob(this);
    job.setDiscoveryOptions(primaryDiscoveryOpts);

    return job.submit(null);
  }

  public BOrd doSubmitFullSecondaryDiscoverJob(BSecondaryDiscoverOptions secDiscoveryOpts)
  {
    BMbusSecondaryDeviceSearchJob secondarySearchJob = new BMbusSecondaryDeviceSearchJob(this);
    secondarySearchJob.setDiscoveryOptions(secDiscoveryOpts);

    return secondarySearchJob.submit(null);
  }

  public BOrd doSubmitSecondaryAddressScanJob(BSecondaryDiscoverOptions secDiscoveryOpts)
  {
    BMbusSecondaryAddressScanJob secondarySearchJob = new BMbusSecondaryAddressScanJob(this);

    secondarySearchJob.setDiscoveryOptions(secDiscoveryOpts);

    return secondarySearchJob.submit(null);
  }

  // Each string is resolved as an ord relative to this network and cast to BMbusDevice. Any
  // resolve or cast failure is logged and the method returns BOrd.NULL, so no job runs for any of
  // the devices.
  public BOrd doSubmitPrimaryDiscoverJob(BEncodableList inputAddresses)
  {
    BOrd ord = BOrd.NULL;

    try
    {
      String[] deviceOrds = inputAddresses.toStringArray();

      BMbusDevice[] devices = new BMbusDevice[deviceOrds.length];

      for(int i = 0; i < deviceOrds.length; i++)
      {
        devices[i] = (BMbusDevice)BOrd.make(deviceOrds[i]).get(this);
      }

      BMbusUpdateDevicesJob updateJob = new BMbusUpdateDevicesJob(this);

      updateJob.setDevicesToUpdate(devices);

      ord = updateJob.submit(null);
    }
    catch(Exception e)
    {
      MbusToolkit.error("Error in Device discovery Job, String part", e);
    }

    return ord;
  }

  public BOrd doSubmitAssignBaudRateJob(BMbusAssignBaudRateData data)
  {
    return new BMbusAssignBaudRateJob(this, data).submit(null);
  }

  public void doAssignAddress(BInteger address)
  {
    // The address job is submitted and this returns at once. The action facets limit the address
    // to 0..250.
    new BMbusAssignAddressJob(this, address.getInt(), null).submit(null);
  }

  public void doClearNetworkDatabase()
  {
    getNetworkDatabase().clearAllDetectedDevices();
  }

  /*-----------------------------------------------------------
   *  Baja
   *-----------------------------------------------------------
   */

  /**
   * Property is Changed
   */
  @Override
  public void changed(Property prop, Context cx)
  {
    super.changed(prop, cx);

    // Any change to one of these four timing properties builds a fresh MBusTxTimings from all four
    // current values and swaps in the reference. Senders that already captured the old object keep
    // a consistent set and are never shown a half-updated one. The BRelTime values are copied with
    // newCopy.
    if(prop.equals(retryCount)
       || prop.equals(interMessageDelay)
       || prop.equals(responseTimeout)
       || prop.equals(initialisationDelay))
    {
      MBusTxTimings newTxTimings = new MBusTxTimings();
      newTxTimings.initialisationDelay = (BRelTime)getInitialisationDelay().newCopy();
      newTxTimings.retryTransmission = getRetryCount();
      newTxTimings.responseTimeout = (BRelTime)getResponseTimeout().newCopy();
      newTxTimings.intermessageDelay = getInterMessageDelay().getMillis();

      this.networkTxTimings = newTxTimings;
    } else if(prop.equals(receiverBufferResetTimeout))
      if(Sys.isStationStarted()) doUpdateReceiverResetTimeout();
  }

  // *** MONITOR THE STATE OF ANY STATION SAVE #1 ***

  // Monitor job service to monitor save jobs (for updating reference db)
  protected void startStationMonitorSaving()
  {
    final BJobService jobService = (BJobService)Sys.getService(BJobService.TYPE);

    // Subscribes at most once per job service, so repeated starts do not add duplicate
    // subscriptions. Nothing happens when no job service is present.
    if(jobService != null && !jobServiceMonitor.isSubscribed(jobService))
    {
      if(getLog().isTraceOn()) getLog().trace("*** MBus Driver -> Station Save Monitoring Started against " + jobService.getHandleOrd() + " ***");

      jobServiceMonitor.setLog(getLog());

      jobServiceMonitor.subscribe(jobService);
    }
  }

  protected void stopStationMonitorSaving()
  {
    // Unsubscribing before noStationSaves stops further save events from setting the flag again
    // after it is cleared.
    jobServiceMonitor.unsubscribeAll();

    // Make sure the database is up to date since we stopped (so reference is valid for future saves)
    noStationSaves();
  }

  public final void stationSavesActive()
  {
    synchronized(savesActiveLock)
    {
      savesActive = true;
    }
  }

  // Clears the saves-active flag and then starts a restoration of the network database. This also
  // runs when monitoring stops, so the database is brought up to date even without a save.
  public final void noStationSaves()
  {
    synchronized(savesActiveLock)
    {
      savesActive = false;
    }

    getNetworkDatabase().startRestoration();
  }

  // Used as a flag to indicate station save is happening
  private volatile boolean savesActive = false;
  private final Object savesActiveLock = new Object();

  public final boolean savesActive() { return savesActive; }

  protected final class StationSaveSubscriber extends Subscriber
  {
    public void setLog(Log log)
    {
      this.log = log;
    }

    /**
     * Watches job state changes and station save jobs being added to the job service. Ordinals 1
     * and 2 are treated as still running and ignored here. Ordinals 3 to 5 trigger a recount of
     * outstanding save jobs.
     */
    public void event(BComponentEvent compEvt)
    {
      if(compEvt.getValue().getType().is(BJobState.TYPE))
      {
        switch(((BJobState)compEvt.getValue()).getOrdinal())
        {
          case 1 :
          case 2 :
            break;
          case 3 :
          case 4 :
          case 5 :
            checkOutstandingSaveJobs(compEvt.getSourceComponent());
            break;
          default:
            // log is set by setLog from startStationMonitorSaving, or else starts as the
            // MBusStationSaveMonitor log. It is not null-checked here as it is in the id 1 branch.
            log.error("StationSaveSubscriber - unknown event id state: " + ((BJobState)compEvt.getValue()).getOrdinal());
            break;
        }
      }
      else if(compEvt.getValue().getType().is(BStationSaveJob.TYPE))
      {
        // Event ids 0 and 2 recount the existing save jobs. Id 1 subscribes to the new save job,
        // so its state changes arrive at the branch above, and marks saves active straight away.
        switch(compEvt.getId())
        {
          case 0 :
          case 2 :
            // Check for any pre-existing jobs
            checkOutstandingSaveJobs(compEvt.getSourceComponent());
            break;
          case 1 :
          {
            jobServiceMonitor.subscribe((BComponent)compEvt.getValue(), 2);
            stationSavesActive();

            if(log != null && log.isTraceOn()) log.trace("Awaiting station save state updates");

            break;
          }
          default:
            break;
        }

      }
    }

    /**
     * Counts the save jobs under jobSrv whose state ordinal is 1 or 2. With none running it calls
     * noStationSaves, which also starts a database restoration. Otherwise it marks saves as
     * active.
     */
    public void checkOutstandingSaveJobs(BComponent jobSrv)
    {
      if(log.isTraceOn()) log.trace("Checking for save station job completions");

      // Check for active jobs

      final Object[] saveJobs = jobSrv.getChildren(BStationSaveJob.class);

      int totalExecuting = 0;

      for(int i = 0; i < saveJobs.length; i++)
      {
        final BStationSaveJob saveJob = (BStationSaveJob)saveJobs[i];

        switch(saveJob.getJobState().getOrdinal())
        {
          case 1 :
          case 2 :
            totalExecuting++;
            break;
          default:
            break;
        }
      }

      if(totalExecuting == 0)
      {
        if(log.isTraceOn()) log.trace("No station saves are active");
        noStationSaves();
      }
      else
      {
        if(log.isTraceOn()) log.trace(totalExecuting + " station saves are active");
        stationSavesActive();
      }
    }

    Log log = Log.getLog("MBusStationSaveMonitor");
  }

  protected final StationSaveSubscriber jobServiceMonitor = new StationSaveSubscriber();

  // *** MBUS COMMS LOCK #2 ***

  public final void lockSends(Object lockObject)
  {
    synchronized(sendLock)
    {
      if(sendActiveLock == lockObject) return;

      // If not free
      while(sendActiveLock != lockObject)
      {
        if(getLog().isTraceOn()) getLog().trace(BAbsTime.now().encodeToString() + ": Waiting for exclusive comms lock against " + lockObject);

        // Wait for a sec
        if(sendActiveLock != null)
        {
          try
          {
            // Woken by notifyAll in unlockSends. After waking, every waiter re-checks for null,
            // and only the first to see it free takes ownership.
            sendLock.wait();
          } catch(InterruptedException e)
          {
          }
        }

        // If free
        if(sendActiveLock == null)
        {
          // Lock to this job
          sendActiveLock = lockObject;

          if(getLog().isTraceOn()) getLog().trace(BAbsTime.now().encodeToString() + ": Exclusive comms locked against " + lockObject);

          // Break out of loop
          return;
        }
      }
    }
  }

  // Frees the lock only when called by its holder; any other object is ignored. notifyAll wakes
  // every waiter, since each must re-test whether the lock is now free.
  public final void unlockSends(Object lockObject)
  {
    synchronized(sendLock)
    {
      // If we were the job who had locked
      if(sendActiveLock == lockObject)
      {
        if(getLog().isTraceOn()) getLog().trace(BAbsTime.now().encodeToString() + ": Exclusive comms released against " + lockObject);

        // Free lock
        sendActiveLock = null;

        sendLock.notifyAll();
      }
    }
  }

  // Reuses the timings and lock owner from the last sendMBusSync, or the network timings when no
  // send has run yet. If no owner is set,
  // sendActiveLock is null, and lockSends(null) returns at once, so the send goes ahead unguarded
  // by any job.
  public final Message sendMBusSyncActiveParams(Message msg, long minTxRxTime)
  {
    final MBusTxTimings txTimings = activeTxTimings != null ? activeTxTimings : getTxTimingsReference();
    return sendMBusSync(txTimings, sendActiveLock, msg, minTxRxTime);
  }

  // Sends one frame under the exclusive comms lock and waits for the reply. The wait is
  // minTxRxTime plus the configured response timeout. For example, minTxRxTime 500 with a 3 s
  // responseTimeout gives 3500 ms, so slow frames get more time without fast ones waiting longer.
  // The lock is acquired first, so a call with an object other than the current holder blocks
  // until the holder releases.
  public final Message sendMBusSync(MBusTxTimings txTimings, Object lockObject, Message msg, long minTxRxTime)
  {
    // Ensure we have the lock (doubt we will be waiting long since we should have the lock from the job)
    lockSends(lockObject);

    // Update to a dynamic response timeout (so we have enough timeout for slow devices, without wasting time for fast devices)
    long responseTimeout = minTxRxTime;

    // Add on config'd timeout
    responseTimeout += txTimings.responseTimeout.getMillis();

    if(getLog().isTraceOn()) getLog().trace(BAbsTime.now().encodeToString() + ": DynamicResponseTimeout " + responseTimeout + "ms");

    // The send runs while sendLock is held, so lockSends and unlockSends from other threads block
    // until the reply or timeout returns. Both branches send. The else branch only logs a warning
    // when the lock is no longer held by lockObject.
    synchronized(sendLock)
    {
      // Check we still have the lock
      if(sendActiveLock == lockObject)
      {
        if(getLog().isTraceOn()) getLog().trace(BAbsTime.now().encodeToString() + ": Exclusive comms sending against " + lockObject);

        // Save timeout
        activeTxTimings = txTimings;

        return sendSync(msg, BRelTime.make(responseTimeout), activeTxTimings.retryTransmission);

      } else
      {
        getLog().warning(BAbsTime.now().encodeToString() + ": Exclusive comms sending (locking failed against " + lockObject + ")");

        // Save timeout
        activeTxTimings = txTimings;

        return sendSync(msg, BRelTime.make(responseTimeout), activeTxTimings.retryTransmission);
      }
    }
  }

  private final Object sendLock = new Object();
  private volatile Object sendActiveLock = null;
  // Field initialisers run in declaration order, so this reads networkTxTimings while it is still
  // null. activeTxTimings stays null until the first sendMBusSync stores the timings it was given;
  // until then getActiveTxTimings gives the network timings.
  private MBusTxTimings activeTxTimings = getTxTimingsReference();

  public MBusTxTimings getActiveTxTimings() { return activeTxTimings != null ? activeTxTimings : getTxTimingsReference(); }
  public Object getSendLockActive() { return sendActiveLock; }
  public MBusTxTimings getTxTimingsReference() { return networkTxTimings;  }

  public static int getCurrentTestMeterNumber() { return currentTestMeterNumber; }

  public static void setCurrentTestMeterNumber(int input) { currentTestMeterNumber = input; }

  /*-----------------------------------------------------------
   *  Fields
   *-----------------------------------------------------------
   */

  protected MBusTxTimings networkTxTimings = new MBusTxTimings();
  // Static, so the value is shared by every network instance in the station.
  static int currentTestMeterNumber = 0;
}
