/*
 * Converts each selected station's host from subscription licensing to perpetual licensing. For
 * every device (cast to a station), it checks the station's platform connection and daemon
 * session. It skips hosts that are already perpetual or that require subscription licensing. For
 * the rest, it deletes the license properties file and the subscription directory through the
 * daemon file space, then asks the daemon to reload its license mode. Each station's outcome goes
 * into the step details as a start entry, then either a failure entry or delete messages plus
 * success, so one bad station does not stop the others.
 */
package com.tridium.provisioningNiagara.license;

import com.tridium.nd.BNiagaraStation;
import com.tridium.platform.SystemFilePaths;
import com.tridium.platform.daemon.BDaemonSession;
import com.tridium.platform.daemon.DaemonFileUtil;
import com.tridium.platform.daemon.message.ReloadLicenseModeMessage;
import com.tridium.provisioningNiagara.BPlatformConnection;

import javax.baja.batchJob.BBatchJobService;
import javax.baja.batchJob.driver.BNetworkJobStep;
import javax.baja.batchJob.driver.BNetworkStepDetails;
import javax.baja.batchJob.driver.DeviceNetworkJobOp;
import javax.baja.driver.BDevice;
import javax.baja.driver.BDeviceNetwork;
import javax.baja.file.BIFile;
import javax.baja.file.FilePath;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BIcon;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BFormat;

/**
 * Batch job step that will delete license.properties and subscription directory.
 */
@NiagaraType
public class BConvertToPerpetualLicenseModeJobStep
  extends BNetworkJobStep
{

/*- class BConvertToPerpetualLicenseModeJobStep -*/
/*+ class BConvertToPerpetualLicenseModeJobStep +*/
  @Override
  public Type getType() {
    return TYPE;
  }

  public static final Type TYPE = Sys.loadType(BConvertToPerpetualLicenseModeJobStep.class);

  /**
   * Devices are handled one at a time in array order. Every guard that fails calls endFailed and
   * continues with the next device, so a failure is recorded per station rather than for the whole
   * step.
   */
  protected void doRun(BBatchJobService svc,
                             BNetworkStepDetails details,
                             BDeviceNetwork nw,
                             BDevice[] devices,
                             DeviceNetworkJobOp op)
    throws Exception
  {

    for (BDevice device : devices) {
      // The cast assumes every device in the network is a BNiagaraStation; any other device type
      // raises ClassCastException and ends the loop.
      BNiagaraStation station = (BNiagaraStation)device;
      // The platform connection mixin supplies both the status checked below and the daemon
      // session used by all later steps.
      BPlatformConnection platformConn = (BPlatformConnection)station.getMixIn(BPlatformConnection.TYPE);

      // Opens the per-station record; each path below closes it with exactly one endFailed or
      // success call.
      details.start("provisioningNiagara", "ConvertToPerpetualLicenseModeJobStep.starting",
                    new String[]{station.getDisplayName(null)});
      // checkCanceled is called at three points: before the checks, before any file is deleted,
      // and before the reload message.
      checkCanceled();

      // Connection status is checked before the session is read; the status is encoded into the
      // failure message with BFormat.
      if (platformConn.isUnoperational()) {
        details.endFailed("provisioningNiagara",
                          "ConvertToPerpetualLicenseModeJobStep.platformConnUnoperational",
                          new String[]{station.getDisplayName(null),
                                       BFormat.getEncodedPattern(platformConn.getStatus())});
        continue;
      }

      BDaemonSession pDaemonSession = platformConn.getDaemonSession();
      if (pDaemonSession == null) {
        details.endFailed("provisioningNiagara",
                          "ConvertToPerpetualLicenseModeJobStep.daemonSessionUnavailable",
                          new String[]{station.getDisplayName(null)});
        continue;
      }

      // A host that is already perpetual has nothing to convert, so it is reported as failed and
      // left untouched.
      if (pDaemonSession.getHostProperties().getHostIdSettings().getHostIdStatus().isPerpetual()) {
        details.endFailed("provisioningNiagara",
                          "ConvertToPerpetualLicenseModeJobStep.licenseModePerpetual",
                          new String[]{station.getDisplayName(null)});
        continue;
      }

      // A host that requires subscription licensing is refused here, before any file is removed.
      if (pDaemonSession.getHostProperties().getRequireSubscription()) {
        details.endFailed("provisioningNiagara",
                          "ConvertToPerpetualLicenseModeJobStep.requiredSubscriptionLicensing",
                          new String[]{station.getDisplayName(null)});
        continue;
      }

      checkCanceled();

      // delete license.properties file
      FilePath licensePropertiesFilePath = SystemFilePaths.getLicensePropertiesPath(
        pDaemonSession.getHostProperties().getIsNiagaraHomeReadonly());
      // findFile returns null when the file is absent; that is not treated as an error, and the
      // step still goes on to the subscription directory and the reload.
      BIFile licensePropertiesFile = pDaemonSession.getFileSpace().findFile(licensePropertiesFilePath);
      if (licensePropertiesFile != null) {
        DaemonFileUtil.deleteFile(licensePropertiesFile);
        details.message("provisioningNiagara",
                        "ConvertToPerpetualLicenseModeJobStep.deleteMessage",
                        licensePropertiesFile.getFileName());
      }

      // delete subscription directory
      boolean isNiagaraHomeReadonly = pDaemonSession.getHostProperties().getIsNiagaraHomeReadonly();
      BIFile subscriptionDirectory = pDaemonSession.getFileSpace().findFile(SystemFilePaths.getSubscriptionDirPath(
        isNiagaraHomeReadonly));
      if (subscriptionDirectory != null) {
        DaemonFileUtil.deleteFile(subscriptionDirectory);
        details.message("provisioningNiagara",
                        "ConvertToPerpetualLicenseModeJobStep.deleteMessage",
                        subscriptionDirectory.getFileName());
      }

      // A cancel seen at this point comes after the files are deleted but before the daemon is
      // told to reload.
      checkCanceled();

      // send daemon message to reload license mode
      pDaemonSession.sendMessage(new ReloadLicenseModeMessage());
      details.message("provisioningNiagara",
                      "ConvertToPerpetualLicenseModeJobStep.reloadLicenseMode");

      details.success();
    }
  }

  @Override
  public BIcon getIcon() { return icon; }
  private static final BIcon icon = BIcon.std("doc.png");

}
