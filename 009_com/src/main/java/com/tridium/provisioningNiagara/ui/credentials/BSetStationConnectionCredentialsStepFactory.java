/*
 * Acts as the singleton agent for SetStationConnectionCredentialsStep objects and hands both
 * creating and editing a step to a modal BSetStationConnectionCredentialsStepDialog. The batch
 * job, job target and, when creating, the context are ignored. Either method returns whatever step
 * the dialog built, which is null when the dialog is cancelled.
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
 * BSetStationConnectionCredentialsStepFactory is responsible for creating
 * and editing BSetStationConnectionCredentialsSteps.
 */
@NiagaraType(
  agent = @AgentOn(
    types = { "provisioningNiagara:SetStationConnectionCredentialsStep" }
  )
)
@NiagaraSingleton
public class BSetStationConnectionCredentialsStepFactory extends BStationStepFactory
{
/*-
class BSetStationConnectionCredentialsStepFactory
{
  properties
  {
  }
}
-*/

/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/
//@formatter:off
@Override
public Type getType() { return TYPE; }
@SuppressWarnings("unused") public static final Type TYPE = Sys.loadType(BSetStationConnectionCredentialsStepFactory.class);
//@formatter:on
/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

  public static final BSetStationConnectionCredentialsStepFactory INSTANCE = new BSetStationConnectionCredentialsStepFactory();

  /*
   * BStationStepFactory overrides
   */

  @Override
  public BJobStep makeStep(BWidget owner, BBatchJob currentBatchJob, BObject jobTarget,
      BObject factoryArg, Context cx)
    throws Exception
  {
    // The dialog opens with an empty username and a default password, and stays open while OK is
    // pressed with an empty username.
    return BSetStationConnectionCredentialsStepDialog.show(owner);
  }

  @Override
  public BJobStep editStep(BWidget owner, BBatchJob currentBatchJob, BObject jobTarget,
      BObject factoryArg, Context cx)
    throws Exception
  {
    // factoryArg must be a BSetStationConnectionCredentialsStep, because the dialog casts it to
    // prefill its fields. A fresh step built from the fields is returned, and the given one is
    // left as is.
    return BSetStationConnectionCredentialsStepDialog.show(owner, factoryArg, cx);
  }
}
