package com.tridium.provisioningNiagara.ui.tls;

import com.tridium.provisioningNiagara.tls.BSetTlsLevelJobStep;

import javax.baja.batchJob.BBatchJob;
import javax.baja.batchJob.BJobStep;
import javax.baja.nre.annotations.AgentOn;
import javax.baja.nre.annotations.NiagaraSingleton;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.provisioningNiagara.ui.BStationStepFactory;
import javax.baja.security.crypto.BSslTlsEnum;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BWidget;

@NiagaraType(
  agent = @AgentOn(
    types = { "provisioningNiagara:SetTlsLevelJobStep" })
  )
@NiagaraSingleton
public class BSetTlsLevelFactory
  extends BStationStepFactory
{
/*-
class BSetTlsLevelFactory
{
}
-*/

  /** The single instance of this class. */
  public static final BSetTlsLevelFactory INSTANCE =
      new BSetTlsLevelFactory();

////////////////////////////////////////////////////////////////
// BSetTlsLevelFactory
////////////////////////////////////////////////////////////////

  ////////////////////////////////////////////////////////////////
  //region Type
  ////////////////////////////////////////////////////////////////

  @Override
  public Type getType() { return TYPE; }
  // Registered as an agent on SetTlsLevelJobStep so that steps of that type are edited here.
  public static final Type TYPE = Sys.loadType(BSetTlsLevelFactory.class);

  // endregion Type

////////////////////////////////////////////////////////////////
// Provisioning
////////////////////////////////////////////////////////////////

/*---------------------------------------------------------------------------------------------*/

  /**
   * Show the SetTlsLevelDialog, blocking
   * until completed and results accepted or canceled.
   * Results are the BJobStep created or null if canceled.
   */
  public BJobStep makeStep(BWidget owner,
                           BBatchJob currentBatchJob,
                           BObject jobTarget,
                           BObject factoryArg,
                           Context cx)
      throws Exception
  {
    // New steps start at TLS 1.3 unless factoryArg already holds a TLS level step.
    BSslTlsEnum suggestedSelection = BSslTlsEnum.tlsv1_3;
    // instanceof is false for a null factoryArg, so a null factoryArg keeps the default.
    if (factoryArg instanceof BSetTlsLevelJobStep)
    {
      // When editing, the step's current level becomes the preselected entry in the dialog.
      suggestedSelection = ((BSetTlsLevelJobStep)factoryArg).getTlsLevel();
    }
    return BSetTlsLevelDialog.show(owner, suggestedSelection);
  }

/*---------------------------------------------------------------------------------------------*/

  /**
   * Show the SetTlsLevelDialog, blocking
   * until completed and results accepted or canceled.
   * Results are the BJobStep edited or null if canceled.
   */
  @Override
  public BJobStep editStep(BWidget owner,
                           BBatchJob currentBatchJob,
                           BObject jobTarget,
                           BObject factoryArg,
                           Context cx)
      throws Exception
  {
    // Editing reuses makeStep, which already reads the level from factoryArg, so the dialog builds
    // a replacement step and leaves the original unchanged.
    return makeStep(owner, currentBatchJob, jobTarget, factoryArg, cx);
  }

}
