package com.tridium.provisioningNiagara.software;

import com.tridium.install.BDaemonPlatform;
import com.tridium.install.BDependency;
import com.tridium.install.BPartInstallStatus;
import com.tridium.install.BRemoteDaemonPlatform;
import com.tridium.install.InstallScenario;
import com.tridium.install.installable.BInstallable;
import com.tridium.install.installable.LocalInstallableRegistry;
import com.tridium.install.part.BModulePart;
import com.tridium.install.part.BPart;
import com.tridium.nd.BNiagaraStation;
import com.tridium.platform.daemon.task.DaemonSessionTaskListener;
import com.tridium.provisioningNiagara.BPlatformConnection;
import com.tridium.provisioningNiagara.NiagaraNetworkJobOp;
import com.tridium.sys.license.dom.VendorLicense;

import javax.baja.batchJob.BBatchJobService;
import javax.baja.batchJob.driver.BDeviceJobStep;
import javax.baja.batchJob.driver.BDeviceStepDetails;
import javax.baja.batchJob.driver.DeviceNetworkJobOp;
import javax.baja.driver.BDevice;
import javax.baja.job.BJobState;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BFormat;
import javax.baja.util.Version;

/**
 * A step that changes the software of a station's platform: each subclass adds its part to the
 * install scenario of the platform, which is then solved against the local software registry and
 * committed.
 */
@NiagaraType
public abstract class BAbstractSoftwareStep
  extends BDeviceJobStep
{
  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BAbstractSoftwareStep.class);

  /**
   * Adds this step's work to the scenario and returns the scenario to go on with.
   */
  public abstract InstallScenario updateInstallScenario(BDeviceStepDetails details, DaemonSessionTaskListener listener, InstallScenario scenario, NiagaraNetworkJobOp op)
    throws Exception;

  @Override
  protected void doRun(BBatchJobService svc, BDeviceStepDetails details, BDevice device, DeviceNetworkJobOp op)
    throws Exception
  {
    BNiagaraStation station = (BNiagaraStation)device;
    BPlatformConnection platformConn = (BPlatformConnection)station.getMixIn(BPlatformConnection.TYPE);
    // The step fails if there is no connection, if it is unoperational, or if it has no daemon
    // session. Without a connection, the status part of the message is empty.
    if (platformConn == null || platformConn.isUnoperational() || platformConn.getDaemonSession() == null)
    {
      details.failed("provisioningNiagara", "AbstractSoftwareStep.platformConnUnoperational", new String[] {
        station.getDisplayName(null), platformConn == null ? "" : BFormat.getEncodedPattern(platformConn.getStatus()) });
      details.complete(BJobState.failed);
      return;
    }

    // The remote platform is built on the existing daemon session. The session is checked and the
    // module list is loaded before the scenario is made, so installed modules are visible to the
    // scenario and to checkPartStatus.
    BRemoteDaemonPlatform target = BRemoteDaemonPlatform.make(platformConn.getDaemonSession(), null, false);
    target.checkSession();
    target.getModuleList().init();

    DaemonSessionTaskListener listener = DaemonSessionTaskListener.NULL_TASK_LISTENER;
    InstallScenario scenario = new InstallScenario(target, listener, new String[0], new BDependency[0],
      new BInstallable[0], LocalInstallableRegistry.getInstance(), null);
    // A subclass may fail the details instead of throwing. The running check then stops the step
    // before it solves anything.
    scenario = updateInstallScenario(details, listener, scenario, (NiagaraNetworkJobOp)op);
    if (!details.getState().isRunning()) return;

    scenario = scenario.solve();
    if (!scenario.isSolved())
    {
      // Only the first unmet dependency is reported, even when several are unmet.
      details.failed("provisioningNiagara", "AbstractSoftwareStep.unsolvable", scenario.getUnmetDependencies()[0].toString());
      details.complete(BJobState.failed);
      return;
    }
    // This is the last cancel check. Commit changes the platform, so a cancel after this point no
    // longer stops it.
    checkCanceled(device);
    // Nothing is committed when canCommit is false.
    if (scenario.canCommit()) scenario.commit(listener, details);
  }

  /**
   * What installing the module part would do to the platform.
   */
  protected BPartInstallStatus checkPartStatus(BModulePart part, BDaemonPlatform platform)
  {
    // Only the module's presence is checked. An installed module of the same name at any version
    // gives noChange.
    BPart have = platform.getPart(BDependency.forModule(part.getPartName()));
    if (have == null) return BPartInstallStatus.install;
    return BPartInstallStatus.noChange;
  }

  /**
   * True when one of the licences allows the installable's version: a licence of at least the
   * version the installable needs, or any when no version is needed.
   */
  protected boolean acceptInstallable(BInstallable candidate, BDeviceStepDetails details, InstallScenario scenario,
                                      VendorLicense[] licenses, Version licenseVersion)
  {
    // Returns false with no licences, or with no licence version, whatever the installable needs.
    if (licenses == null || licenses.length == 0) return false;
    Version need = candidate.getVersion().getVendorVersion();
    if (licenseVersion == null) return false;
    // Only major and minor are compared. A licence of 4.10 accepts a need of 4.9 or 3.x and
    // rejects 4.11 or 5.0.
    return licenseVersion.major() > need.major() || (licenseVersion.major() == need.major() && licenseVersion.minor() >= need.minor());
  }
}
