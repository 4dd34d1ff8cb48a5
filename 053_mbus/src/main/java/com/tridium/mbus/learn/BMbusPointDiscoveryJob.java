package com.tridium.mbus.learn;

import com.tridium.mbus.BAbstractMbusNetwork;
import com.tridium.mbus.BMbusDevice;
import com.tridium.mbus.db.BMbusDeviceData;
import com.tridium.mbus.db.BMbusPointData;
import com.tridium.mbus.utils.MbusToolkit;

import javax.baja.job.BJob;
import javax.baja.job.BSimpleJob;
import javax.baja.job.JobLog;
import javax.baja.job.JobLogItem;
import javax.baja.naming.BOrd;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BMbusPointDiscoveryJob is part of the point discover process for learning M-Bus points.  This class is run as a job
 * that creates point entries from the data available to an M-Bus device.
 *
 */
@NiagaraType
@NiagaraProperties({
  @NiagaraProperty(
    name="networkOrd",
    type="BOrd",
    defaultValue="BOrd.NULL"
  ),
  @NiagaraProperty(
    name="deviceOrd",
    type="BOrd",
    defaultValue="BOrd.NULL"
  ),
  @NiagaraProperty(
    name="previousJobOrd",
    type = "BOrd",
    defaultValue = "BOrd.NULL"
  )
})
public final class BMbusPointDiscoveryJob extends BSimpleJob
{
  ////////////////////////////////////////////////////////////////
  // Properties
  ////////////////////////////////////////////////////////////////

  /**
   * Slot for the {@code networkOrd} property.
   */
  public static final Property networkOrd = newProperty(0, BOrd.NULL, null);

  /**
   * Get the {@code networkOrd} property.
   */
  public BOrd getNetworkOrd() {return (BOrd)get(networkOrd);}

  /**
   * Set the {@code networkOrd} property.
   */
  public void setNetworkOrd(BOrd v) {set(networkOrd,v,null);}

  /**
   * Slot for the {@code deviceOrd} property.
   */
  public static final Property deviceOrd = newProperty(0, BOrd.NULL, null);

  /**
   * Get the {@code deviceOrd} property.
   */
  public BOrd getDeviceOrd() {return (BOrd)get(deviceOrd);}

  /**
   * Set the {@code deviceOrd} property.
   */
  public void setDeviceOrd(BOrd v) {set(deviceOrd,v,null);}

  /**
   * Slot for the {@code previousJobOrd} property.
   */
  public static final Property previousJobOrd = newProperty(0, BOrd.NULL, null);

  /**
   * Get the {@code previousJobOrd} property.
   */
  public BOrd getPreviousJobOrd() {return (BOrd)get(previousJobOrd);}

  /**
   * Set the {@code previousJobOrd} property.
   */
  public void setPreviousJobOrd(BOrd v) {set(previousJobOrd,v,null);}

  ////////////////////////////////////////////////////////////////
  // Type
  ////////////////////////////////////////////////////////////////

  /**
   * Get the {@code Type} property.
   */
  @Override public Type getType() {return TYPE;}

  /**
   * The {@code Type} instance for this object.
   */
  public static final Type TYPE = Sys.loadType(BMbusPointDiscoveryJob.class);

  ////////////////////////////////////////////////////////////////
  // Constructor
  ////////////////////////////////////////////////////////////////

  /**
   * Default constructor of the class.
   */
  public BMbusPointDiscoveryJob() {}
  
  /**
   * Constructor for class that will set the ords of the network,
   * device and the previous job into the job.
   * @param networkOrd Ord to the network
   * @param deviceOrd Ord to the device
   * @param prevJobOrd Ord to the previous job whose log output
   *                   is copied into this job's log.
   */
  public BMbusPointDiscoveryJob(BOrd networkOrd, BOrd deviceOrd , BOrd prevJobOrd)
  {
    setNetworkOrd(networkOrd);
    setDeviceOrd(deviceOrd);
    setPreviousJobOrd(prevJobOrd);
  }

  ////////////////////////////////////////////////////////////////
  // BAbstractJob methods
  ////////////////////////////////////////////////////////////////

  /**
   * Run will copy the log of the previous job, if any, and resolve
   * the ords to the network and device.  It will then get the network
   * database and check to see if there is data for the device.
   * If there is, then the data items whose cycle number is below the
   * device's cycle quantity are added to this job as point entries.
   * @param cx - Context the job is running in.
   * @throws Exception - if an ord cannot be resolved
   */
  @Override
  public void run(Context cx) throws Exception
  {
    // When no previous job is given, log copying is skipped.
    if (getPreviousJobOrd() != BOrd.NULL)
    {
      // Copying the previous log is best effort: any failure, including an ord that does not
      // resolve, is swallowed and point discovery still runs.
      try
      {
        BObject prevJobInstance = getPreviousJobOrd().get(this);
        if (prevJobInstance instanceof BJob)
        {
          JobLog jLog = ((BJob) prevJobInstance).log();
          JobLogItem[] jobLogItems = jLog.getItems();
          log().message(MbusToolkit.
            lex.getText("MbusNetworkPointDiscovery.dataSourceOutputStart",
            new Object[] {String.valueOf(((BJob) prevJobInstance).getDisplayName(null))}));

          // Null items and messages that are empty or only whitespace are skipped. Each copied
          // line gets a "--> " prefix, between the start and end marker messages.
          for (int i = 0; i < jobLogItems.length; i++)
          {
            if (jobLogItems[i] != null)
            {
              String data = jobLogItems[i].getMessage();
              if (data.trim().length() > 0)
              {
                log().message("--> " + data);
              }              
            }
          }
          log().message(MbusToolkit.getText("MbusNetworkPointDiscovery.dataSourceOutputEnd"));
        }
      }
      catch (Throwable  e)
      {
        //Do nothing here because if this does not work, the job still goes on
        //creating the data.
      }
    }

    // Unlike the log copy above, a failure to resolve these ords is not caught and ends the job.
    BAbstractMbusNetwork network = ((BAbstractMbusNetwork) getNetworkOrd().get(this));
    BMbusDevice device = ((BMbusDevice) getDeviceOrd().get(this));
    BMbusDeviceData deviceData = network.getNetworkDatabase().getSpecificDeviceInformation(device);
    // With no device data, neither transfer marker is logged and no entries are added.
    if (deviceData != null)
    {
      log().message(MbusToolkit.getText("MbusNetworkPointDiscovery.transferStart"));
      BMbusPointData[] pointData = deviceData.getDynamicPointData();
      int numberOfDataBlocks = pointData.length;
      // Unlike history discovery, blocks are not merged. Each block in range becomes its own
      // entry, in source order.
      for (int j = 0; j < numberOfDataBlocks; j++)
      {
        //Create the point objects for return.
        BMbusPointEntry entry = new BMbusPointEntry();
        entry.setMbusUnit(pointData[j].getUnit());
        entry.setDescription(pointData[j].getDescription());
        entry.setOrthogonalDescription(pointData[j].getOrthogonalDescription());
        entry.setNumberType(pointData[j].getNumberType());
        entry.setMessageSlotNumber(pointData[j].getMessageSlotNumber());
        entry.setRecordNumber(pointData[j].getRecordNumber());
        entry.setCycleNumber(pointData[j].getCycleNumber());
        entry.setStorageNumber(pointData[j].getStorageNumber());
        entry.setExponent(pointData[j].getExponent());
        entry.setFunction(pointData[j].getFunction());
        entry.setDeviceMode(pointData[j].getDeviceMode());

        // Blocks at or beyond the device's cycle quantity are built but not added.
        if (entry.getCycleNumber() < device.getCycleQuantity())
        {
          add(null, entry);
        }
      }
      log().message(MbusToolkit.getText("MbusNetworkPointDiscovery.transferEnd"));
    }
  }
}
