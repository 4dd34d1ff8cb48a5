/*
 * Job step that makes a remote station's name match the name of its NiagaraStation proxy in this
 * station. doRun opens a ProvisioningConnectionUtil for the device and asks it for the host's
 * station list. getRemoteStation then accepts exactly one station or fails the step. When the
 * names differ, the remote station is renamed to the proxy's name; otherwise success is reported
 * with no change. getParallelExecutionConflicts names only the device itself as a conflict.
 */
package com.tridium.provisioningNiagara.bootstrap;

import com.tridium.batchJob.driver.BIPrivilegedDeviceJobStep;
import com.tridium.nd.BNiagaraStation;
import com.tridium.provisioningNiagara.ProvisioningConnectionUtil;

import java.util.Collections;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.baja.batchJob.BBatchJobService;
import javax.baja.batchJob.driver.BDeviceJobStep;
import javax.baja.batchJob.driver.BDeviceStepDetails;
import javax.baja.batchJob.driver.DeviceNetworkJobOp;
import javax.baja.driver.BDevice;
import javax.baja.job.BJobState;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.platform.RemoteStation;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
public class BRenameStationStep extends BDeviceJobStep
  implements BIPrivilegedDeviceJobStep
{
  /*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

  ///////////////////////////////////////////////////////////
  // Type Definition
  ///////////////////////////////////////////////////////////

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BRenameStationStep.class);

  /*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/
  ///////////////////////////////////////////////////////////
  // Constructors
  ///////////////////////////////////////////////////////////
  public BRenameStationStep()
  {
    logger.finest("BRenameStationStep() called");
  }

  ///////////////////////////////////////////////////////////
  // Methods
  ///////////////////////////////////////////////////////////
  @Override
  protected void doRun(BBatchJobService svc,
                       BDeviceStepDetails details,
                       BDevice device,
                       DeviceNetworkJobOp op)
    throws Exception
  {
    logger.finest(() -> String.format("Entering doRun(), device = %s", device.getName()));
    // The cast sits outside the try block, so a device that is not a BNiagaraStation fails here
    // with ClassCastException before any connection opens, and the catch below never logs it.
    BNiagaraStation station = (BNiagaraStation) device;
    // try-with-resources closes the utility on every exit, including when getRemoteStation has
    // already failed the step and returned null.
    try (ProvisioningConnectionUtil util = new ProvisioningConnectionUtil(device, details))
    {
      RemoteStation[] remoteStations = util.getRemoteStationList();
      RemoteStation remoteStation = getRemoteStation(remoteStations, details, station);
      // A null result means getRemoteStation has already logged the reason and completed the step
      // as failed, so nothing more is reported here.
      if (remoteStation != null)
      {
        String remoteStationName = remoteStation.getName();
        String proxyStationName = station.getName();
        // The comparison is case-sensitive. A remote station "Bldg1" under a proxy named "bldg1"
        // is still renamed to "bldg1", and equal names only report renameNotNeeded.
        if (!remoteStationName.equals(proxyStationName))
        {
          logger.fine(() -> String.format("Renaming remote station %s to %s", remoteStation.getName(), proxyStationName));
          remoteStation.rename(proxyStationName, null);
          logger.info(() -> lexValue("stationRenamed", remoteStationName, proxyStationName));
          details.vaSuccess(lexKey("stationRenamed"), remoteStationName, proxyStationName);
        }
        else
        {
          logger.info(() -> lexValue("renameNotNeeded", proxyStationName));
          details.vaSuccess(lexKey("renameNotNeeded"), proxyStationName);
        }
      }
      logger.finest("Exiting doRun()");
    }
    catch (Exception e)
    {
      // Errors from connecting, listing or renaming are logged as warnings and rethrown unchanged;
      // the utility has already been closed by the time this block runs.
      logger.log(Level.WARNING, lexValue("unexpectedError"), e);
      throw e;
    }
  }

  /**
   * Returns the station only when the list holds exactly one. With none, or with more than one, it
   * logs the specific reason, completes the step as failed and returns null. Because the null
   * check below runs in those cases too, unableToConnect is then also reported and the step is
   * completed as failed a second time.
   */
  private RemoteStation getRemoteStation(RemoteStation[] remoteStations,
                                         BDeviceStepDetails details,
                                         BNiagaraStation station)
    throws Exception
  {
    RemoteStation remoteStation = null;
    if ((remoteStations != null) && (remoteStations.length >= 1))
    {
      // Several stations on one host are ambiguous, so none is picked: with stations [a, b] the
      // step fails rather than renaming a.
      if (remoteStations.length > 1)
      {
        logger.info(() -> lexValue("tooManyStations", station.getStationName()));
        details.vaFailed(lexKey("tooManyStations"), station.getStationName());
        details.complete(BJobState.failed);
      }
      else
      {
        remoteStation = remoteStations[0];
      }
    }
    else
    {
      logger.info(() -> lexValue("noStations", station.getStationName()));
      details.vaFailed(lexKey("noStations"), station.getStationName());
      details.complete(BJobState.failed);
    }
    if (remoteStation == null)
    {
      logger.info(() -> lexValue("unableToConnect", station.getStationName()));
      details.vaFailed(lexKey("unableToConnect"), station.getStationName());
      details.complete(BJobState.failed);
    }
    return remoteStation;
  }

  @Override
  public Set<BDevice> getParallelExecutionConflicts(BBatchJobService svc,
                                                    BDevice device,
                                                    Set<BDevice> allDevices,
                                                    DeviceNetworkJobOp op)
  {
    // Only the device being renamed is reported as a conflict; allDevices and op are not
    // consulted.
    return Collections.singleton(device);
  }
  /**
   * This logger is named after the package rather than the class, so it is the package-level
   * logger and its level is configured there.
   */
  private static final Logger logger = Logger.getLogger(BRenameStationStep.class.getPackage().getName());
}
