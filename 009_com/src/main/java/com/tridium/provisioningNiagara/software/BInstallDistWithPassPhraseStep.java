package com.tridium.provisioningNiagara.software;

import com.tridium.install.InstallScenario;
import com.tridium.platform.daemon.task.DaemonSessionTaskListener;
import com.tridium.provisioningNiagara.NiagaraNetworkJobOp;
import com.tridium.provisioningNiagara.backup.BBackupStepDetailsRpc;

import javax.baja.batchJob.driver.BDeviceStepDetails;
import javax.baja.file.FilePath;
import javax.baja.job.BJobState;
import javax.baja.naming.BOrd;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.security.BPassword;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Installs a distribution (a station backup) whose files are encrypted with a passphrase other
 * than the target platform's: the passphrase must open the distribution before it is installed.
 */
@NiagaraType
public class BInstallDistWithPassPhraseStep
  extends BInstallByOrdStep
{
  /**
   * Hidden so the passphrase is not shown with the step's visible properties.
   */
  public static final Property distPassphrase = newProperty(Flags.HIDDEN, BPassword.DEFAULT, null);
  public BPassword getDistPassphrase() { return (BPassword)get(distPassphrase); }
  public void setDistPassphrase(BPassword v) { set(distPassphrase, v, null); }

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BInstallDistWithPassPhraseStep.class);

  public BInstallDistWithPassPhraseStep() {}

  public BInstallDistWithPassPhraseStep(BOrd installableOrd)
  {
    super(installableOrd);
  }

  @Override
  public InstallScenario updateInstallScenario(BDeviceStepDetails details, DaemonSessionTaskListener listener, InstallScenario scenario, NiagaraNetworkJobOp op)
    throws Exception
  {
    // The check runs before the base class adds the installable. A wrong passphrase therefore
    // leaves the scenario without it.
    if (!BBackupStepDetailsRpc.validatePassphraseToDist(new FilePath(getInstallableFilePath()), getDistPassphrase()))
    {
      details.failed("provisioningNiagara", "InstallDistWithPassPhraseStep.badPassphrase", getInstallableFilePath());
      details.complete(BJobState.failed);
      // The scenario is returned unchanged. Because the details are no longer running, the base
      // doRun stops before solving.
      return scenario;
    }
    return super.updateInstallScenario(details, listener, scenario, op);
  }
}
