/*
 * Builds discovery results for an M-Bus network as child components of the job. run first copies
 * the non-blank messages of an optional earlier job, named by the prevJob ord, into this job's
 * log. It then reads the network database's dynamic device records and adds a BMbusDeviceEntry for
 * each record flagged as just detected, updating progress as it goes. run depends on the network
 * passed to the one-argument constructor.
 */
package com.tridium.mbus.learn;

import com.tridium.mbus.BAbstractMbusNetwork;
import com.tridium.mbus.BMbusConfig;
import com.tridium.mbus.db.BMbusDeviceData;
import com.tridium.mbus.utils.MbusToolkit;

import javax.baja.job.BJob;
import javax.baja.job.BSimpleJob;
import javax.baja.job.JobLog;
import javax.baja.job.JobLogItem;
import javax.baja.naming.BOrd;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType(
  )
@NiagaraProperty(
  name = "prevJob",
  type = "BOrd",
  defaultValue = "BOrd.NULL",
  flags = 261
)
public final class BMbusDeviceDiscoveryJob
  extends BSimpleJob
{
  //region Property "prevJob"
  /**
   * Slot for the {@code prevJob} property.
   * @see #getPrevJob
   * @see #setPrevJob
   */
  @SuppressWarnings( {"FieldCanBeLocal", "PackageVisibleField", "MismatchedReadAndWriteOfArray"} )
  public final static Property prevJob = newProperty(261, BOrd.NULL, null);

  /**
   * Get the {@code prevJob} property.
   * @see #prevJob
   */
  public BOrd getPrevJob() { return (BOrd)get(prevJob); }

  /**
   * Set the {@code prevJob} property.
   * @see #prevJob
   */
  public void setPrevJob(BOrd v) { set(prevJob, v, null); }
  //endregion Property "prevJob"

  //region Type
  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BMbusDeviceDiscoveryJob.class);
  //endregion Type
 
  //region Constructor
  public BMbusDeviceDiscoveryJob() { }

  public BMbusDeviceDiscoveryJob(BAbstractMbusNetwork network)
  {
    this.network = network;
  }
  //endregion Constructor

  private BAbstractMbusNetwork network = null;

  //region Job Methods
  /**
   * The standard run method<br>
   *
   * @see BJob
   */
  public void run(Context cx)
    throws Exception
  {
    // If source of data is a job then update from the log of that job
    if (prevJob != null && getPrevJob() != BOrd.NULL)
    {
      // Any failure while resolving or reading the earlier job is swallowed, so discovery goes
      // ahead without the copied log.
      try
      {
        // The ord is resolved relative to this job.
        BObject prevJobInstance = getPrevJob().get(this);
        // If the ord resolves to something other than a job, the log copy is skipped without any
        // message.
        if (prevJobInstance instanceof BJob)
        {
          JobLog jLog = ((BJob)prevJobInstance).log();
          JobLogItem[] jbLogItems = jLog.getItems();

          // Output a debug message that the learnJob data is being used
          log().message(MbusToolkit.lex.getText("MbusDeviceDiscoveryJob.dataSourceOutputStart",
            new Object[]{String.valueOf(((BJob)prevJobInstance).getDisplayName(null))}));
          // Null items and messages that are blank after trimming are left out, and each copied
          // line is prefixed with "--> ".
          for (int i = 0; i<jbLogItems.length; i++)
          {
            if(jbLogItems[i] != null)
            {
              String data = jbLogItems[i].getMessage();
              if (data.trim().length() > 0)
              {
                log().message("--> " + data);
              }
            }
          }
          log().message(MbusToolkit.getText("MbusDeviceDiscoveryJob.dataSourceOutputEnd"));
        }
      }
      catch (Throwable e)
      {
      }
    }

    try
    {
      progress(0);
      BMbusDeviceData[] currentDevices = network.getNetworkDatabase().getDynamicDeviceData();

      progress(0);

      for (int i = 0; i<currentDevices.length; i++)
      {
        BMbusDeviceData deviceInformation = currentDevices[i];
        BMbusDeviceEntry entry = new BMbusDeviceEntry();

        // Only records flagged as just detected become entries; the others only move the progress
        // value forward.
        if (deviceInformation.getJustDetected())
        {
          entry.setPrimaryAddress(deviceInformation.getPrimaryAddress());
          entry.setSecondaryAddress(deviceInformation.getSecondaryAddress());
          // The config is copied, so setting overrideNetwork on the next line changes the entry's
          // config rather than the database record's config.
          entry.setTxRxMbusConfig((BMbusConfig)deviceInformation.getTxRxMbusConfig().newCopy(true));
          entry.getTxRxMbusConfig().setOverrideNetwork(true);
          entry.setIdentNumber(deviceInformation.getIdentNumber());
          entry.setManufacturer(deviceInformation.getManufacturer());
          entry.setVersionNumber(deviceInformation.getVersionNumber());
          entry.setDeviceTypeId(deviceInformation.getDeviceTypeId());
          entry.setBaudRate(deviceInformation.getBaudRate());
          entry.setFcBitInUse(deviceInformation.getFcBitInUse());
          entry.setFcBitState(deviceInformation.getFcBitState());

          entry.setAddressMode(deviceInformation.getAddressMode());

          // The entry is added as a child slot of this job, which is where the discovery results
          // are kept.
          add(null, entry);

          progress((int)( (double) i / currentDevices.length * 100.0 ));
        }
        // Progress counts the devices already passed: with 4 records, i = 1 gives 0.25, which
        // becomes 25 %; the last index gives 75 %.
        double temp = (double)i / currentDevices.length;
           int progressPerCent = (int)(temp * 100.0);
          progress(progressPerCent);
      }

      // The final 100 % is set here. With no records the loop does not run and progress goes
      // straight from 0 to 100.
      progress(100);
    }
    catch (Exception e)
    {
      // The error is logged and then thrown again, so the job ends as failed instead of completing
      // with partial results.
      MbusToolkit.error("Error discovering devices", e);
      throw e;
    }

  }
  //endregion Job Methods

}
