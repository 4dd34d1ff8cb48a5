package com.tridium.provisioningNiagara.ui.license;

import javax.baja.batchJob.BBatchJob;
import javax.baja.batchJob.BJobStep;
import javax.baja.nre.annotations.AgentOn;
import javax.baja.nre.annotations.NiagaraSingleton;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.provisioningNiagara.ui.BInitialStepFactory;
import javax.baja.sys.BIcon;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BWidget;

/**
 * BUpdateLicensesStepFactory is a type of {@link BInitialStepFactory}
 * and is used to add an "Update Licenses" job step to a Provisioning Job.
 */
@NiagaraType(
  agent = @AgentOn(
    types = { "provisioningNiagara:UpdateLicensesJobStep"} 
  )
)
@NiagaraSingleton
public class BUpdateLicensesStepFactory extends BInitialStepFactory
{
  // Shared instance matching the NiagaraSingleton annotation; the protected constructor keeps
  // other code from making more outside subclasses.
  public static final BUpdateLicensesStepFactory INSTANCE = new BUpdateLicensesStepFactory();

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BUpdateLicensesStepFactory.class);

////////////////////////////////////////////////////////////////
// Constructors
////////////////////////////////////////////////////////////////

  protected BUpdateLicensesStepFactory()
  {
  }

////////////////////////////////////////////////////////////////
// Overrides
////////////////////////////////////////////////////////////////

  /**
   * Returns the license step description.
   */
  public String getDescription(Context cx)
  {
    // The text comes from the lexicon under this key, so renaming the key means updating the
    // lexicon file as well.
    return lex.getText("UpdateLicensesStepFactory.description");
  }

  /**
   * Prompts the user with a modal license dialog.
   */
  public BJobStep makeStep(BWidget owner,
                           BBatchJob currentBatchJob,
                           BObject jobTarget,
                           BObject source,
                           Context cx)
    throws Exception
  {
    // A new step always starts from an empty dialog; the batch job, target, source and context are
    // ignored here.
    return BUpdateLicensesStepDialog.show(owner);
  }

  /**
   * Prompts the user with a modal license dialog.
   */
  @Override
  public BJobStep editStep(BWidget owner,
                           BBatchJob currentBatchJob,
                           BObject jobTarget,
                           BObject factoryArg,
                           Context cx)
    throws Exception
  {
    // The existing step is passed as factoryArg so the dialog can be prefilled from it; the
    // returned step takes the place of the old one.
    return BUpdateLicensesStepDialog.show(owner, factoryArg, cx);
  }

  /**
   * Returns the icon used to denote the license step.
   */
  @Override
  public BIcon getIcon() { return icon; }

////////////////////////////////////////////////////////////////
// Icon
////////////////////////////////////////////////////////////////

  private static final BIcon icon = BIcon.std("doc.png");

}
