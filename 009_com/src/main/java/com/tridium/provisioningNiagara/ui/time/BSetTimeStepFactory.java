package com.tridium.provisioningNiagara.ui.time;

import javax.baja.batchJob.BBatchJob;
import javax.baja.batchJob.BJobStep;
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
 * Manages BSetTimeJobStep objects for the BProvisioningStepFactory.
 *
 */
@NiagaraType(
  agent = @AgentOn(types = { "provisioningNiagara:SetTimeJobStep" })
)
@NiagaraSingleton
public class BSetTimeStepFactory extends BStationStepFactory
{
/*-
class BSetTimeStepFactory
{
}
-*/

  public static final BSetTimeStepFactory INSTANCE = new BSetTimeStepFactory();

////////////////////////////////////////////////////////////////
// BSetTimeStepFactory
////////////////////////////////////////////////////////////////

  ////////////////////////////////////////////////////////////////
  //region Type
  ////////////////////////////////////////////////////////////////

  @Override
  public Type getType()
  {
    // The factory is an agent on SetTimeJobStep, which is how the provisioning UI finds it for
    // steps of that type.
    return TYPE;
  }

  public static final Type TYPE = Sys.loadType(BSetTimeStepFactory.class);

  // endregion Type

////////////////////////////////////////////////////////////////
// Provisioning
////////////////////////////////////////////////////////////////

  /**
   * Show the SetTimeStepDialog; blocks until completed and results accepted or canceled.
   * Results are the BJobStep created or null if the user cancelled.
   */
  public BJobStep makeStep(
    BWidget owner,
    BBatchJob currentBatchJob,
    BObject jobTarget,
    BObject factoryArg,
    Context cx)
    throws Exception
  {
    // A new step always opens with the editor's defaults, since no existing step or context is
    // passed.
    return BSetTimeStepDialog.show(owner);
  }

  /**
   * Show the SetTimeStepDialog; blocks until completed and results accepted or canceled.
   * Results are the edited or new BJobStep created or null if the user cancelled.
   */
  @Override
  public BJobStep editStep(
    BWidget owner,
    BBatchJob currentBatchJob,
    BObject jobTarget,
    BObject factoryArg,
    Context cx)
    throws Exception
  {
    // factoryArg is the step being edited and is loaded into the editor; the dialog returns a new
    // step object, or null on cancel.
    return BSetTimeStepDialog.show(owner, factoryArg, cx);
  }

}
