/*
 * Workbench agent factory for the SetupReciprocalConnectionStep job step type. It creates a step
 * or edits an existing one by opening BSetupReciprocalConnectionStepDialog and returning whatever
 * step the dialog produces.
 */
package com.tridium.provisioningNiagara.ui.bootstrap;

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
 * BSetupReciprocalConnectionStepFactory is the job step factory class.
 *
 */

@NiagaraType(
  agent = @AgentOn(types = "provisioningNiagara:SetupReciprocalConnectionStep")
)
@NiagaraSingleton
public class BSetupReciprocalConnectionStepFactory
    extends BStationStepFactory
{
  public static final BSetupReciprocalConnectionStepFactory INSTANCE = new BSetupReciprocalConnectionStepFactory();

  ///////////////////////////////////////////////////////////////
  // BObject
  ///////////////////////////////////////////////////////////////
  public Type getType() { return TYPE; }

  ///////////////////////////////////////////////////////////////
  // Common
  ///////////////////////////////////////////////////////////////
  public static final Type TYPE = Sys.loadType(BSetupReciprocalConnectionStepFactory.class);

  public BJobStep makeStep(BWidget owner, BBatchJob currentBatchJob,
                           BObject jobTarget, BObject factoryArg, Context cx)
    throws Exception
  {
    // Create path: only the owner widget is passed, so the dialog opens with no existing step, and
    // the batch job, target, factory argument and context are unused.
    return BSetupReciprocalConnectionStepDialog.show(owner);
  }

  public BJobStep editStep(BWidget owner, BBatchJob currentBatchJob,
                           BObject jobTarget, BObject factoryArg, Context cx)
    throws Exception
  {
    // Edit path: factoryArg and the context go to the dialog along with the owner, so it has the
    // existing step to work from.
    return BSetupReciprocalConnectionStepDialog.show(owner, factoryArg, cx);
  }
}
