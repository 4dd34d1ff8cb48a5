/*
 * Creates and edits Set Property job steps for station provisioning jobs. Both the make and edit
 * entry points hand off to BSetPropertyStepDialog.show and return whatever step it returns;
 * editing also passes the factory argument on.
 */
package com.tridium.provisioningNiagara.ui.component;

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
 * The agent registration ties this factory to the provisioningNiagara:SetPropertyJobStep type.
 */
@NiagaraType(
  agent = @AgentOn(types = {"provisioningNiagara:SetPropertyJobStep"})
)
@NiagaraSingleton
public class BSetPropertyStepFactory
  extends BStationStepFactory
{
  // One shared instance, matching the singleton annotation.
  public static final BSetPropertyStepFactory INSTANCE = new BSetPropertyStepFactory();

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BSetPropertyStepFactory.class);

  /**
   * Makes a new instance of the set property step and opens the step dialog.
   */
  public BJobStep makeStep(BWidget owner, BBatchJob currentBatchJob, BObject jobTarget, BObject factoryArg, Context cx)
  throws Exception
  {
    // The batch job, factory argument and context are not used when making a step.
    return BSetPropertyStepDialog.show(owner, jobTarget);
  }

  /**
   * Opens the step dialog for an existing step.
   */
  @Override
  public BJobStep editStep(BWidget owner, BBatchJob currentBatchJob, BObject jobTarget, BObject factoryArg, Context cx)
  throws Exception
  {
    // Unlike makeStep, the factory argument is passed to the dialog; the batch job and context are
    // still unused.
    return BSetPropertyStepDialog.show(owner, jobTarget, factoryArg);
  }

}
