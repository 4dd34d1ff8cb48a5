/*
 * Creates and edits BUpgradeApplicationStep job steps. makeStep uses factoryArg directly when it
 * is a file. Otherwise it opens a chooser limited to .napl files, which starts in the folder of
 * the existing step's application file when factoryArg is such a step, or at file:^ resolved
 * against the job target otherwise. A null file yields no step. editStep delegates to makeStep, so
 * editing produces a new step object instead of changing the one passed in.
 */
package com.tridium.provisioningNiagara.ui;

import com.tridium.platform.ui.util.BFileChooserDialog;
import com.tridium.provisioningNiagara.template.BUpgradeApplicationStep;

import javax.baja.batchJob.BBatchJob;
import javax.baja.batchJob.BJobStep;
import javax.baja.file.BIFile;
import javax.baja.file.IFileFilter;
import javax.baja.gx.BImage;
import javax.baja.naming.BOrd;
import javax.baja.nre.annotations.AgentOn;
import javax.baja.nre.annotations.NiagaraSingleton;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.provisioningNiagara.ui.BStationStepFactory;
import javax.baja.sys.BIcon;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BWidget;
import javax.baja.ui.file.ExtFileFilter;

/**
 * Factory for steps that upgrade a station from an application template file.
 *
 */
@NiagaraType(agent = @AgentOn(
                 types = {"provisioningNiagara:UpgradeApplicationStep"}
             ))
@NiagaraSingleton
public class BUpgradeApplicationFactory extends BStationStepFactory
{
  /*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

  /**
   * Singleton instance.
   */
  public static final BUpgradeApplicationFactory INSTANCE = new BUpgradeApplicationFactory();

  /*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

  /**
   * Return the Type of this agent
   *
   * @return the Type of this agent
   */
  public Type getType() {  return TYPE; }

  /**
   * Return the Type of this agent
   */
  public static final Type TYPE = Sys.loadType(BUpgradeApplicationFactory.class);

  public String getDescription(Context cx)
  {
    return LEX.getText("UpgradeApplicationFactory.description");
  }

  public BJobStep makeStep(BWidget       owningWidget,
                           BBatchJob     currentBatchJob,
                           BObject       jobTarget,
                           BObject       factoryArg,
                           Context       cx)
    throws Exception
  {
    BIFile appFile;
    // When a file is supplied, no dialog is shown.
    if (factoryArg instanceof BIFile)
    {
      appFile = (BIFile)factoryArg;
    }
    else
    {
      IFileFilter filter =
        new ExtFileFilter("Application Template Files",
          new String[] { "napl" });

      BIFile currentDirectory;
      if (factoryArg instanceof BUpgradeApplicationStep)
      {
        BUpgradeApplicationStep step = (BUpgradeApplicationStep)factoryArg;
        // The parent of the step's application file ord is resolved against jobTarget, so the
        // chooser reopens beside the file chosen before.
        currentDirectory = (BIFile)step.getApplicationFileOrd().getParent().get(jobTarget);
      }
      else
      {
        // Without an existing step, the chooser starts at file:^ resolved against the job target.
        currentDirectory = (BIFile)BOrd.make("file:^").get(jobTarget);
      }

      appFile =
        BFileChooserDialog.chooseFile(
          owningWidget,
          BImage.make(LEX.getText("NiagaraNetworkJobBuilder.deployApplicationDialog.icon")),
          LEX.getText("NiagaraNetworkJobBuilder.upgradeApplicationDialog.title"),
          LEX.getText("NiagaraNetworkJobBuilder.upgradeApplicationDialog.message"),
          currentDirectory,
          filter,
          filter,
          null);
    }

    // A null file, such as when the chooser returns none, produces a null step instead of an
    // exception.
    if (appFile == null)
    {
      return null;
    }
    else
    {
      BUpgradeApplicationStep result =
        new BUpgradeApplicationStep(
          appFile);

      // Stamps this factory's type spec on the new step, so the step records which factory made
      // it.
      result.setFactoryType(getType().getTypeSpec());

      return result;
    }
  }

  public BJobStep editStep(BWidget       owningWidget,
                           BBatchJob     currentBatchJob,
                           BObject       jobTarget,
                           BObject       factoryArg,
                           Context       cx)
    throws Exception
  {
    // When the existing step is passed as factoryArg, it only sets the chooser's starting folder,
    // and the result is a fresh step.
    return makeStep(owningWidget, currentBatchJob, jobTarget, factoryArg, cx);
  }

  public BIcon getIcon() { return icon; }

  // Shared by every call through the singleton instance.
  private static final BIcon icon = BIcon.std("files/ntpl.png");
}
