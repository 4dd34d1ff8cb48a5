/*
 * A singleton factory registered as an agent on provisioningNiagara:RemovePlatformUserJobStep. It
 * opens BRemovePlatformUserStepDialog to create a new step, or to edit the step passed in as
 * factoryArg. Each method returns the dialog's result, which is null when the user cancels.
 */
package com.tridium.provisioningNiagara.ui.credentials;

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
 *
 * @see BRemovePlatformUserJobStep
 */
@NiagaraType(
  agent = @AgentOn(
    types = {"provisioningNiagara:RemovePlatformUserJobStep"}
  )
)
@NiagaraSingleton
public class BRemovePlatformUserStepFactory extends BStationStepFactory
{
  public static final BRemovePlatformUserStepFactory INSTANCE = new BRemovePlatformUserStepFactory();

//region Type
  @Override
  public Type getType()
  {
    return TYPE;
  }

  public static final Type TYPE = Sys.loadType(BRemovePlatformUserStepFactory.class);
//endregion Type

  public BJobStep makeStep(BWidget owner, BBatchJob currentBatchJob, BObject jobTarget, BObject factoryArg, Context cx) throws Exception
  {
    return BRemovePlatformUserStepDialog.show(owner, jobTarget);
  }

  @Override
  public BJobStep editStep(BWidget owner, BBatchJob currentBatchJob, BObject jobTarget, BObject factoryArg, Context cx) throws Exception
  {
    // factoryArg is the step being edited. If it is null, the dialog opens with an empty username.
    return BRemovePlatformUserStepDialog.show(owner, jobTarget, factoryArg);
  }
}
