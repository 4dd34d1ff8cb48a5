/*
 * A singleton factory registered as an agent on provisioningNiagara:AddStationUserStep. It hands
 * step creation and step editing to BAddStationUserStepDialog. makeStep opens an empty dialog, and
 * editStep opens one prefilled from the existing step. Both return whatever the dialog produced,
 * which is null when the user cancels.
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
    types = {"provisioningNiagara:AddStationUserStep"}
  )
)
@NiagaraSingleton
public class BAddStationUserStepFactory extends BStationStepFactory
{
  public static final BAddStationUserStepFactory INSTANCE = new BAddStationUserStepFactory();

//region Type

  @Override
  public Type getType()
  {
    return TYPE;
  }

  public static final Type TYPE = Sys.loadType(BAddStationUserStepFactory.class);

//endregion Type

  public BAddStationUserStepFactory()
  {

  }

  public BJobStep makeStep(BWidget owner, BBatchJob currentBatchJob, BObject jobTarget, BObject factoryArg, Context cx) throws Exception
  {
    return BAddStationUserStepDialog.show(owner);
  }

  @Override
  public BJobStep editStep(BWidget owner, BBatchJob currentBatchJob, BObject jobTarget, BObject factoryArg, Context cx) throws Exception
  {
    // factoryArg must be the existing BAddStationUserStep, because show casts it to that type to
    // prefill the fields.
    return BAddStationUserStepDialog.show(owner, factoryArg, cx);
  }

}
