package com.tridium.mbus.jobs;

import com.tridium.mbus.BAbstractMbusNetwork;
import com.tridium.mbus.BMbusDevice;
import com.tridium.mbus.comm.MBusTxTimings;
import com.tridium.mbus.utils.MbusToolkit;

import javax.baja.driver.BDevice;
import javax.baja.job.BJobState;
import javax.baja.job.JobCancelException;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Re-reads each selected device by primary address, one at a time. Each device gets its own
 * BMbusDeviceSearchJob, and all of them share this job's send lock.
 */
@NiagaraType
public class BMbusUpdateDevicesJob
  extends BMbusPrimaryDeviceSearchJob
{
//region Type
  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BMbusUpdateDevicesJob.class);
//endregion Type

//region Constructors
  public BMbusUpdateDevicesJob() { }

  /**
   * Use this constructor to run the job; the no-argument one leaves networkRef null, and run()
   * then fails.
   */
  public BMbusUpdateDevicesJob(BAbstractMbusNetwork networkRef)
  {
    this.networkRef = networkRef;
  }
//endregion Constructors

//region Action Methods
  public void setDevicesToUpdate(BMbusDevice[] devices)
  {
    // The job reads network state that only a running station has, so the device list is refused
    // anywhere else.
    if (Sys.getStation() == null)
    {
      throw new RuntimeException("Error: BMbusUpdateDevicesJob.setDevicesToUpdate called in non station based " +
                                 "environment!");
    }

    // The array is stored without copying, so changes the caller makes afterwards are seen when
    // run() starts.
    devicesToUpdate = devices;
  }
//endregion Action Methods

  protected BMbusDevice[] devicesToUpdate = null;

//region Job Methods
  @Override
  public void run(Context cx)
    throws Exception
  {
    // The checks below can throw before sends are locked, so an empty selection leaves the network
    // unlocked.
    log().message(MbusToolkit.getText("BMbusUpdateDevicesJob.starting"));

    // A list of devices currently in the network
    BDevice[] devicesInNetwork = networkRef.getDevices();

    // have any been selected to be updated
    if((devicesToUpdate == null) || (devicesToUpdate.length == 0))
    {
      // This throw happens before lockSends, so nothing needs to be undone here.
      throw new Exception("No devices selected to be updated by primary address");
    }

    // Lock sends with a lock object unique to this job; the child jobs are given the same lock.
    Object updateDevicesCommLock = "UpdateDevicesJob" + this.getHandle();
    // From here on, the unlock and cancelActiveDiscovery calls run in a finally block, so the
    // network is released even if an exception is thrown.
    networkRef.lockSends(updateDevicesCommLock);
    try
    {

    // Set this job as the active discovery
    networkRef.getNetworkDatabase().setActiveDiscovery(this);

    // Each device is an equal share of 100; for example, 3 devices give 33.33 each.
    progressPerScan = 100.0 / devicesToUpdate.length;

    // Scan each device in the devices to scan array
    for (int devNo = 0; (devNo < devicesToUpdate.length) && getJobState().equals(BJobState.running); devNo++)
    {
      // Set the search baud rate as the baudRate for the device being polled
      networkRef.setSearchBaudRate(devicesToUpdate[devNo].getBaudRate());

      // Get an overriding timings object
      MBusTxTimings deviceTxTimings = devicesToUpdate[devNo].getTxTimingsReference();

      int devicesPrimaryAddress = devicesToUpdate[devNo].getPrimaryAddress();

      // Only primary addresses 0 to 250 are polled here; any other value is logged and skipped,
      // and progress does not advance for it.
      if (devicesPrimaryAddress < 0 || devicesPrimaryAddress > 250)
      {
        // Primary address not in range
        log().failed(MbusToolkit.lex.getText("BMbusUpdateDevicesJob.nonAllowedPrimaryAddress",
                                             new Object[] {String.valueOf(devicesPrimaryAddress), String.valueOf(0),
                                                           String.valueOf(250)}));
        // A skipped device does not update progress, so the bar can end below 100.
        continue;
      }

      // Check between the devices that are currently in the network do any have the same address?
      // If they do send a warning during the progress updates.
      int count = 0;

      // The loop casts every network device to BMbusDevice and would throw ClassCastException if
      // any other kind were present.
      for (int netDevNo = 0; netDevNo < devicesInNetwork.length; netDevNo++)
      {
        // The count includes the selected device if it is already in the network, so only more
        // than one match means a duplicate.
        if (((BMbusDevice)devicesInNetwork[netDevNo]).getPrimaryAddress() == devicesPrimaryAddress)
        {
          count++;
        }
      }

      // A duplicate address is logged as a failure item only; the device is still polled.
      if (count > 1)
      {
        log().failed(MbusToolkit.lex.getText("BMbusNetworkSecondarySearchJob.multiplePrimaryWarning",
                                           new Object[] {String.valueOf(devicesPrimaryAddress)}));
      }

      // The address is read again from the device instead of reusing devicesPrimaryAddress; both
      // give the same value unless the device changes between the two reads.
      activeChildJob = new BMbusDeviceSearchJob(networkRef,
                                         new int[]{devicesToUpdate[devNo].getPrimaryAddress()}, log());

      // Tell the child job to run on the bus, with an explicit lock
      ((BMbusDeviceSearchJob)activeChildJob).setOverrideTxTimings(deviceTxTimings);
      ((BMbusDeviceSearchJob)activeChildJob).overrideCommLock(updateDevicesCommLock);

      log().message(MbusToolkit.lex.getText("BMbusUpdateDevicesJob.runningUpdateOfDevice",
                    new Object[] {devicesToUpdate[devNo].getDisplayName(null)}));

      // Run the child job
      activeChildJob.submit(cx);

      // The job blocks here, so devices are handled strictly one after another.
      BJobState finalJobState = waitForFinalState(activeChildJob);

      // Wait until the child job is no longer running
      while(finalJobState == BJobState.running)
      {
        finalJobState = waitForFinalState(activeChildJob);
      }

      // The ordinals are BJobState values: 3 is canceled, 4 success and 5 failed. A child that
      // fails does not stop the outer loop.
      switch (finalJobState.getOrdinal())
      {
        case 3:
          log().message(MbusToolkit.getText("BMbusUpdateDevicesJob.cancelled"));
          break;
        case 4:
          log().message(MbusToolkit.getText("BMbusUpdateDevicesJob.completed"));
          break;
        case 5:
          log().message(MbusToolkit.getText("BMbusUpdateDevicesJob.failed"));
          break;
        default:
          break;
      }

      // Progress is kept as a double and reported as an int
      baseProgress = (progressPerScan * (devNo + 1));

      // Use the now updated progress value
      progress((int)baseProgress);
    }
    }
    finally
    {
    // Unflag the Mbus Network as running active discovery
    networkRef.getNetworkDatabase().cancelActiveDiscovery(this);
    networkRef.unlockSends(updateDevicesCommLock);
    }

    // Fields are cleared so the job holds no references once it finishes. currentScanBaudRate is
    // cleared twice.
    currentScanBaudRate = null;
    networkRef = null;
    addressesToScan = null;
    currentScanBaudRate = null;
    activeChildJob = null;

    // A cancel only ends the loop at the next check, so the cancel is reported after the sends
    // have been unlocked.
    if (getJobState().equals(BJobState.canceling))
    {
      throw new JobCancelException();
    }
  }
//endregion Job Methods
}
