/*
 * Creates job steps that upgrade a station from an .ntpl template file. A file passed as the
 * source is used directly. Otherwise a chooser filtered to .ntpl files is shown, opening either in
 * the folder of an existing step's template or in the job target's file root. editStep reuses
 * makeStep and passes the old step as the source, so editing always re-prompts in that step's
 * folder.
 */
package com.tridium.provisioningNiagara.ui.software;

import com.tridium.platform.ui.util.BFileChooserDialog;
import com.tridium.provisioningNiagara.template.BUpgradeTemplateStep;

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
 * Factory for creating {@link BUpgradeTemplateStep upgrade template steps}.
 *
 */
@NiagaraType(
  agent = @AgentOn(types = "provisioningNiagara:UpgradeTemplateStep")
)
@NiagaraSingleton
public class BUpgradeTemplateFactory
  extends BStationStepFactory
{
  /**
   * Shared singleton instance of the factory.
   */
  public static final BUpgradeTemplateFactory INSTANCE = new BUpgradeTemplateFactory();


  //  Factory Type
  //  --------------------------------------------------------------------------

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BUpgradeTemplateFactory.class);


  //  Handler Methods
  //  --------------------------------------------------------------------------

  @Override
  public String getDescription(Context cx)
  {
    return LEX.getText("UpgradeTemplateFactory.description");
  }

  @Override
  public BJobStep makeStep(BWidget owner, BBatchJob currentBatchJob, BObject jobTarget, BObject source, Context cx) throws Exception
  {
    BIFile file;
    // A source that is already a file skips the chooser entirely.
    if (source instanceof BIFile)
    {
      file = (BIFile)source;
    }
    else
    {
      IFileFilter templateFilter = new ExtFileFilter("Template Files", new String[] { "ntpl" });

      BIFile initialDirectory;
      // Here the source is an existing step, as when editStep delegates here, so the chooser
      // starts in the old template's parent folder.
      if (source instanceof BUpgradeTemplateStep)
      {
        BUpgradeTemplateStep step = (BUpgradeTemplateStep)source;
        // The parent ord is resolved against the job target and must yield a BIFile, or the cast
        // fails.
        initialDirectory = (BIFile)step.getTemplateFileOrd().getParent().get(jobTarget);
      }
      else
      {
        // For any other source, including null, the chooser starts at the job target's "file:^"
        // root.
        initialDirectory = (BIFile)BOrd.make("file:^").get(jobTarget);
      }

      // The .ntpl filter is passed as both filter arguments, so only template files are offered.
      file = BFileChooserDialog.chooseFile(owner,
        BImage.make(LEX.getText("NiagaraNetworkJobBuilder.deployTemplateDialog.icon")),
        LEX.getText("NiagaraNetworkJobBuilder.upgradeTemplateDialog.title"),
        LEX.getText("NiagaraNetworkJobBuilder.upgradeTemplateDialog.message"),
        initialDirectory,
        templateFilter,
        templateFilter,
        null);
    }

    // A null file means the chooser was cancelled, so no step is returned.
    if (file == null)
    {
      return null;
    }
    // A new step is always built; an edited step is replaced rather than modified.
    BUpgradeTemplateStep step = new BUpgradeTemplateStep(file);
    step.setFactoryType(getType().getTypeSpec());

    return step;
  }

  /**
   * factoryArg is the old step; it is not a BIFile, so makeStep takes the chooser path seeded with
   * that step's folder.
   */
  @Override
  public BJobStep editStep(BWidget owner, BBatchJob currentBatchJob, BObject jobTarget, BObject factoryArg, Context cx) throws Exception
  {
    return makeStep(owner, currentBatchJob, jobTarget, factoryArg, cx);
  }


  //  Type/Icon
  //  --------------------------------------------------------------------------

  @Override
  public BIcon getIcon() { return icon; }
  private static final BIcon icon = BIcon.std("files/ntpl.png");
}
