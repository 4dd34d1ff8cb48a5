/*
 * Reboots the host of a Niagara station through its platform daemon session, then waits until that
 * session reconnects. doRun checks the platform connection, marks it disabled, sends the reboot
 * request, lowers the daemon session logger's output, and reconnects using a session timestamp
 * captured before the reboot and a cancel hint from BStationProxy. A finally block restores the
 * logger level and clears the disabled flag on every path after the checks. Each phase is reported
 * as a started and ended stage in the step details.
 */
package com.tridium.provisioningNiagara.software;

import com.tridium.nd.BNiagaraStation;
import com.tridium.platform.daemon.BDaemonSession;
import com.tridium.provisioningNiagara.BPlatformConnection;
import com.tridium.provisioningNiagara.station.BStationProxy;

import java.util.logging.Level;
import java.util.logging.Logger;

import javax.baja.batchJob.BBatchJobService;
import javax.baja.batchJob.driver.BDeviceJobStep;
import javax.baja.batchJob.driver.BDeviceStepDetails;
import javax.baja.batchJob.driver.DeviceNetworkJobOp;
import javax.baja.driver.BDevice;
import javax.baja.job.BJobState;
import javax.baja.naming.BHost;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.platform.ICancelHint;
import javax.baja.status.BStatus;
import javax.baja.sys.BIcon;
import javax.baja.sys.Context;
import javax.baja.sys.LocalizableRuntimeException;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BFormat;

@NiagaraType
public class BRebootJobStep extends BDeviceJobStep
  implements ICancelHint
{

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

/*
+ ------------------------------------------------------------------------------------------------
  Auto-generated code:
  ------------------------------------------------------------------------------------------------
*/

//region <editor-fold desc="Type">
/*@ <type> @*/
/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/
/*@ $com.tridium.provisioningNiagara.software.BRebootJobStep(3871535888)1.0$ @*/

  //region Type

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BRebootJobStep.class);

  //endregion Type

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/
/*@ </type> @*/
//endregion </editor-fold>

////////////////////////////////////////////////////////////////
// Batch Job
////////////////////////////////////////////////////////////////

  @Override
  public void doRun(BBatchJobService svc, BDeviceStepDetails details, BDevice device, DeviceNetworkJobOp op)
    throws Exception
  {
    // The device must be a BNiagaraStation with a BPlatformConnection mix-in; otherwise the cast
    // fails.
    BNiagaraStation station = (BNiagaraStation) device;

    BPlatformConnection platformConn = (BPlatformConnection) station.getMixIn(BPlatformConnection.TYPE);

    // This exit comes before any state changes, so the try/finally below never runs and the status
    // is left untouched. The message arguments are the station name and the encoded connection
    // status.
    if (platformConn.isUnoperational())
    {
      details.failed("provisioningNiagara", "AbstractSoftwareStep.platformConnUnoperational", new String[] {
        station.getDisplayName(null),
        BFormat.getEncodedPattern(platformConn.getStatus())
      });

      details.complete(BJobState.failed);
      return;
    }

    BDaemonSession platformSession = platformConn.getDaemonSession();

    // Disable standard daemon session reconnection

    BHost host = platformSession.getHost();

    // The timestamp is read from the pre-reboot session and passed to reconnect below.
    String sessionTimestamp = platformSession.getHostProperties().getSessionTimestamp();

    // Sets the disabled bit on the current status. The finally block clears the same bit with
    // false.
    platformConn.setStatus(BStatus.makeDisabled(platformConn.getStatus(), true));

    Logger daemonSessionLog = Logger.getLogger("platform.daemonSession");
    // The previous level may be null, meaning the logger inherits its level; it is restored in
    // finally.
    Level previousLevel = daemonSessionLog.getLevel();

    try
    {
      details.start("provisioningNiagara", "AbstractSoftwareStep.rebooting", host.toString(op));

      // When the request is refused, the rebooting stage is closed as failed and the step
      // completes as failed. The finally block still re-enables the connection.
      if(!platformSession.sendRebootRequest())
      {
        details.endFailed("provisioningNiagara", "RebootJobStep.requestFailed", new String[] { station.getDisplayName(null) });
        details.complete(BJobState.failed);
        return;
      }

      // The logger is raised to SEVERE only after the request succeeds, so only severe
      // daemon-session messages are logged while the host is down.
      daemonSessionLog.setLevel(Level.SEVERE);

      details.endSuccess();

      // Reconnect to platform

      details.start("provisioningNiagara", "AbstractSoftwareStep.reconnect", host.toString(op));
      // The timeout exception, naming the station, is handed to BStationProxy.rebootCancelHint
      // together with the step details; the resulting hint is what reconnect receives.
      ICancelHint hint = BStationProxy.rebootCancelHint(details, new LocalizableRuntimeException("provisioningNiagara", "ProvisioningJob.stationRebootTimeout", new Object[] { station.getDisplayName(null) }));
      if (!platformSession.reconnect(sessionTimestamp, hint))
      {
        // A failed reconnect throws CanceledException out of doRun; this method does not end the
        // stage or complete the step on that path.
        throw new ICancelHint.CanceledException();
      }
      details.endSuccess();
    }
    finally
    {
      try
      {
        // Logger.setLevel can throw, for example a SecurityException. It is swallowed so the
        // status reset below still runs.
        daemonSessionLog.setLevel(previousLevel);
      }
      catch (Exception ignore)
      {
      }

      // Clears the disabled bit on every path through the try, including exceptions.
      platformConn.setStatus(BStatus.makeDisabled(platformConn.getStatus(), false));
    }
  }

////////////////////////////////////////////////////////////////
// Presentation
////////////////////////////////////////////////////////////////

  @Override
  public BIcon getIcon()
  {
    return icon;
  }

  @Override
  public String toString(Context cx)
  {
    return getLexicon().getText("RebootJobStep.displayName");
  }

  private static final BIcon icon = BIcon.make("module://provisioningNiagara/icons/software.png");

}
