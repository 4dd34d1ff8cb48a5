package com.tridium.provisioningNiagara.ui.software;

import com.tridium.platform.ui.util.BFileChooserDialog;
import com.tridium.provisioningNiagara.software.BFileCopyStep;
import com.tridium.provisioningNiagara.software.BInstallStep;

import javax.baja.batchJob.BBatchJob;
import javax.baja.batchJob.BJobStep;
import javax.baja.file.BIFile;
import javax.baja.nre.annotations.AgentOn;
import javax.baja.nre.annotations.NiagaraSingleton;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.provisioningNiagara.ui.BStationStepFactory;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BWidget;

/**
 * Makes the step that installs a software file (a distribution or module) on each station, or
 * copies another file there: the file is the source dropped on the job, or one the user picks.
 */
@NiagaraType(agent = @AgentOn(types = "provisioningNiagara:InstallStep"))
@NiagaraSingleton
public class BInstallSoftwareFactory
  extends BStationStepFactory
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BInstallSoftwareFactory.class);

  /**
   * Protected, so the one instance is INSTANCE.
   */
  protected BInstallSoftwareFactory() {}

  public static final BInstallSoftwareFactory INSTANCE = new BInstallSoftwareFactory();

  public String getDescription(Context cx) { return LEX.getText("InstallSoftwareFactory.description"); }

  public BJobStep makeStep(BWidget owner, BBatchJob currentBatchJob, BObject jobTarget, BObject source, Context cx)
    throws Exception
  {
    // A dropped file is used directly; otherwise the user picks one, and a cancel gives null.
    BIFile file = source instanceof BIFile ? (BIFile)source : BFileChooserDialog.chooseFile(owner, LEX.getText("InstallSoftwareFactory.description"));
    if (file == null) return null;
    // A module or distribution is installed; any other file (as BCopyFileFactory hands on) is
    // copied into the same folder of each station.
    String ext = file.getExtension();
    // The extension is compared exactly, so e.g. "JAR" or a file with no extension is copied, not
    // installed.
    BJobStep step = "jar".equals(ext) || "dist".equals(ext) ? new BInstallStep(file, false)
      : new BFileCopyStep(file, file.getFilePath().getParent());
    step.setFactoryType(getType().getTypeSpec());
    return step;
  }
}
