/*
 * A singleton factory registered as an agent on provisioningNiagara:RemoveStationUserStep. It
 * opens BRemoveStationUserStepDialog empty for makeStep, or prefilled from the existing step for
 * editStep. Each returns the dialog's result, which is null when the user cancels.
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

@NiagaraType(
  agent = @AgentOn(
    types = {"provisioningNiagara:RemoveStationUserStep"}
  )
)
@NiagaraSingleton
public class BRemoveStationUserStepFactory extends BStationStepFactory
{
  public static final BRemoveStationUserStepFactory INSTANCE = new BRemoveStationUserStepFactory();

//region Type
  @Override
  public Type getType()
  {
    return TYPE;
  }

  public static final Type TYPE = Sys.loadType(BRemoveStationUserStepFactory.class);
//endregion Type

  public BRemoveStationUserStepFactory()
  {

  }

  public BJobStep makeStep(BWidget owner, BBatchJob currentBatchJob, BObject jobTarget, BObject factoryArg, Context cx) throws Exception
  {
    // A new step needs no prior data, so only the owner widget is passed on.
    return BRemoveStationUserStepDialog.show(owner);
  }

  @Override
  public BJobStep editStep(BWidget owner, BBatchJob currentBatchJob, BObject jobTarget, BObject factoryArg, Context cx) throws Exception
  {
    // factoryArg must be the existing BRemoveStationUserStep, because show casts it and reads its
    // username.
    return BRemoveStationUserStepDialog.show(owner, factoryArg);
  }
}
