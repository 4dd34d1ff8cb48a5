package com.tridium.bacnetEde.wb;

import com.tridium.bacnetEde.BEdeConfig;
import com.tridium.bacnetEde.BEdeReader;
import com.tridium.bacnetEde.jobs.BDeviceDiscoveryJob;
import com.tridium.bacnetEde.jobs.BHistoryImportDiscoveryJob;
import com.tridium.bacnetEde.jobs.BPointDiscoveryJob;
import com.tridium.workbench.util.BWbJobService;

import java.util.Hashtable;
import java.util.LinkedList;
import java.util.List;

import javax.baja.bacnet.BBacnetDevice;
import javax.baja.bacnet.BBacnetNetwork;
import javax.baja.bacnet.config.BBacnetConfigDeviceExt;
import javax.baja.bacnet.config.BBacnetDeviceObject;
import javax.baja.naming.BOrd;
import javax.baja.nre.annotations.NiagaraAction;
import javax.baja.nre.annotations.NiagaraActions;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Action;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BIcon;
import javax.baja.sys.BRelTime;
import javax.baja.sys.BValue;
import javax.baja.sys.BajaRuntimeException;
import javax.baja.sys.Clock;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.workbench.tool.BWbService;

@NiagaraType
@NiagaraProperty(
  name = "storeTime",
  type = "BRelTime",
  defaultValue = "BRelTime.makeMinutes(30)" // Default store time is 30 minutes
)
@NiagaraActions
(
  {
    @NiagaraAction
    (
      name = "cleanup"
    ),
    @NiagaraAction
    (
      name = "forceClear"
    )
  }
)
/**
 * BWbEdeService is a workbench EDE service that stores EDE readers
 * for a specified duration of time and clears them out implicitly.
 *
 */
public class BWbEdeService
  extends BWbService
{

/////////////////////////////////////////////////////////////////
// Properties
/////////////////////////////////////////////////////////////////

  /**
  * This property specifies the duration of time that EDE readers
  * will reside in the service before being cleared from memory.
  * @see #getStoreTime
  * @see #setStoreTime
  */
  public static final Property storeTime = newProperty(0, BRelTime.makeMinutes(30), null);

  /**
  * Get the {@link #storeTime storeTime} property.
  */
  public BRelTime getStoreTime()
  {
    return (BRelTime)get(storeTime);
  }

  /**
  * Set the {@link #storeTime storeTime} property.
  */
  public void setStoreTime(BRelTime v)
  {
    set(storeTime, v, null);
  }
/////////////////////////////////////////////////////////////////
// Actions
/////////////////////////////////////////////////////////////////

  public static final Action cleanup = newAction(0, null);

  /**
  * This action provides functionality to implicitly clear EDE readers
  * from the service
  */
  public void cleanup()
  {
    invoke(cleanup, null, null);
  }

  public static final Action forceClear = newAction(0, null);

  /**
  * This action provides functionality to explicitly clear EDE readers
  * from the service
  */
  public void forceClear()
  {
    invoke(forceClear, null, null);
  }

/////////////////////////////////////////////////////////////////
// Type
/////////////////////////////////////////////////////////////////

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BWbEdeService.class);
  
/////////////////////////////////////////////////////////////////
// Components
/////////////////////////////////////////////////////////////////

  public void started() 
    throws Exception
  {
    // Schedules the first cleanup pass. doCleanup reschedules itself, which repeats the pass every
    // storeTime.
    Clock.schedule(this, getStoreTime(), cleanup, null);
  }

  public void stopped()
    throws Exception
  {
    // Readers are dropped from the store here without close() being called on them; doForceClear
    // is the method that closes them.
    store.clear();
  }
   
/////////////////////////////////////////////////////////////////
// Methods
/////////////////////////////////////////////////////////////////

  /**
   * Get an EDE reader for a specfied EDE configuration
   * @param readerId EDE Configuration
   * @return EDE Reader
   */
  public BEdeReader getReader(BEdeConfig readerId)
  {
    BOrd edePath = readerId.getEdePath();
    // Readers are cached per EDE file ord, so configs that point at the same file share one
    // reader.
    BEdeReader reader = store.get(edePath);

    if(null == reader)
    {
      // Creates the reader on first request; it is then kept until a cleanup pass finds it unused
      // for longer than storeTime.
      reader = new BEdeReader(readerId);
      store.put(edePath, reader);
    }
    return reader;
  }

  /**
   * This method handles implicit clearing of EDE store
   */
  public void doCleanup()
  {
    try
    {
    // The store time is read once for the whole pass. A change to it also changes the delay of the
    // next scheduled pass in the finally block.
    BRelTime expirationTime = getStoreTime();
    List<BOrd> toRemove = new LinkedList<BOrd>();
    BAbsTime now = BAbsTime.now();

    // Check each stored reader
    for(BOrd keyPath : store.keySet())
    {
      // Get reader from key
      BEdeReader reader = store.get(keyPath);

      // Get lapsed time
      BAbsTime timeLastUsed = reader.getTimeLastUsed();
      BRelTime lapsedTime = now.delta(timeLastUsed);

      // A reader expires only when its idle time is strictly greater than storeTime. With 30
      // minutes, a reader idle for exactly 30 minutes survives this pass.
      if(lapsedTime.getMillis() > expirationTime.getMillis())
      {
        reader.close();
        toRemove.add(keyPath);
      }
    }

    // Remove expired keys
    for(BOrd keyPath : toRemove)
    {
      store.remove(keyPath);
    }
    }
    finally
    {
      // Rescheduling in finally keeps the periodic cleanup running even if closing a reader
      // throws.
      Clock.schedule(this, getStoreTime(), cleanup, null);
    }

  }

  /**
   * This method handles explicit clearing of EDE store
   */
  public void doForceClear()
  {
    // Each cached reader is closed before the whole store is emptied.
    for(BEdeReader reader : store.values())
    {
      reader.close();
    }

    // Clear all readers from store
    store.clear();
  }
  
  /**
   * Submit device discovery job
   * @param config EDE configuration
   * @param network BACnet network
   * @param cx context
   * @return job ord
   */
  public BOrd submitDeviceDiscovery(BEdeConfig config,
    BBacnetNetwork network, Context cx)
  {
    BWbJobService service = getJobService();
    BDeviceDiscoveryJob job =
      new BDeviceDiscoveryJob(network, config);
    BOrd jobOrd = service.submit(job, cx);
    return jobOrd;
  }
  
  /**
   * Submit a point discovery job for a given device
   * @param config EDE configuration
   * @param device BACnet Device
   * @return job ord
   */
  public BOrd submitPointDiscovery(BEdeConfig config,
    BBacnetDevice device, Context cx)
  {
    BWbJobService service = getJobService();
    // Leases the device, its config and its device object in that order, so each level is loaded
    // before the next one is read.
    device.lease();
    BBacnetConfigDeviceExt deviceConfig =
      (BBacnetConfigDeviceExt)device.getConfig();
    deviceConfig.lease();
    BBacnetDeviceObject deviceObject = deviceConfig.getDeviceObject();
    deviceObject.lease();

    // Check for valid device
    int instance =
    deviceObject.getObjectId().getInstanceNumber();
    // The job is submitted only when the device's instance matches the one in the EDE config; any
    // other device is refused with an exception.
    if(instance == config.getDeviceObjInstance())
    {
      BPointDiscoveryJob job =
        new BPointDiscoveryJob(config, device);
      BOrd jobOrd = service.submit(job, cx);
      return jobOrd;
    }
    throw new BajaRuntimeException("No device found with instance ID: " +
      config.getDeviceObjInstance());
  }
  
  /**
   * Submit a history discovery job for a given device
   * @param config EDE configuration
   * @param device BACnet Device
   * @return job ord
   */
  public BOrd submitHistoryImportDiscovery(BEdeConfig config,
    BBacnetDevice device, Context cx)
  {
    BWbJobService jobService = getJobService();
    device.lease();
    BBacnetConfigDeviceExt deviceConfig =
      (BBacnetConfigDeviceExt)device.getConfig();
    deviceConfig.lease();
    BBacnetDeviceObject deviceObject = deviceConfig.getDeviceObject();
    deviceObject.lease();
    int instance = deviceObject.getObjectId().getInstanceNumber();
    if(instance == config.getDeviceObjInstance())
    {
      BHistoryImportDiscoveryJob job =
        new BHistoryImportDiscoveryJob(config, instance);
      BOrd jobOrd = jobService.submit(job, cx);
      return jobOrd;
    }
    throw new BajaRuntimeException("No device found with instance ID: " +
      config.getDeviceObjInstance());
  }

  /**
   * Return the WbEdeService
   */
  public static BWbEdeService getService()
  {
    return (BWbEdeService)BOrd.make("tool:bacnetEDE:WbEdeService|slot:/").get();
  }
  
  /**
   * Return the JobService
   * @return the workbench job service
   */
  private static BWbJobService getJobService()
  {
    BWbJobService service = 
      (BWbJobService)BOrd.make("tool:workbench:WbJobService|slot:/").get();
    return service;
  }
///////////////////////////////////////////////////////////////
// Object overrides
///////////////////////////////////////////////////////////////

 public void changed(Property prop, Context cx)
 {
   BValue bValue = get(prop);
   if (bValue.getType().is(BEdeConfig.TYPE))
   {
     BEdeConfig readerId = (BEdeConfig)bValue;
     BOrd edePath = readerId.getEdePath();
     BEdeReader reader = store.get(edePath);
     // Only an ord that already has a cached reader gets a new one; edited configs without a
     // cached reader are left alone. The != comparison checks reference identity with BOrd.NULL.
     if (null != reader && null != edePath && edePath != BOrd.NULL)
     {
       // This call passes the reader rather than the ord key, and the put below then replaces the
       // entry under edePath. The replaced reader is not closed.
       store.remove(reader);
       reader = new BEdeReader(readerId);
       store.put(edePath, reader);
     }
   }
 }

  @Override
  public BIcon getIcon()
  {
    return icon;
  }
  
  private static final BIcon icon = BIcon.make("module://bacnetEDE/res/EDE.png");
  
/////////////////////////////////////////////////////////////////
// Fields
/////////////////////////////////////////////////////////////////
  private Hashtable<BOrd, BEdeReader> store = new 
    Hashtable<BOrd, BEdeReader>();
}
