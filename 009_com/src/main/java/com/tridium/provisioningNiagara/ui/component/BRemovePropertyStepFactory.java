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
 * BRemovePropertyStepFactory returns a job step which can be added
 * to a batch job during a station provisioning task.  It opens a dialog
 * to build the job step referenced in the batch job.
 *
 */
@NiagaraType(
  agent = {@AgentOn(types="provisioningNiagara:RemovePropertyJobStep")}
)
@NiagaraSingleton
public class BRemovePropertyStepFactory
  extends BStationStepFactory
{
  public static final BRemovePropertyStepFactory INSTANCE = new BRemovePropertyStepFactory();

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BRemovePropertyStepFactory.class);

  // A new step ignores factoryArg, so the dialog opens empty.
  public BJobStep makeStep(BWidget owner, BBatchJob currentBatchJob, BObject jobTarget, BObject factoryArg, Context cx) throws Exception {
    return BRemovePropertyStepDialog.show(owner, jobTarget);
  }

  // factoryArg carries the step being edited; the dialog loads it only if it is a
  // BRemovePropertyJobStep.
  @Override
  public BJobStep editStep(BWidget owner, BBatchJob currentBatchJob, BObject jobTarget, BObject factoryArg, Context cx) throws Exception
  {
    return BRemovePropertyStepDialog.show(owner, jobTarget, factoryArg);
  }
}
