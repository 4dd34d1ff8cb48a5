/*
 * Connects the provisioning step editor to the SAML dialog for
 * ConfigureNiagaraIdPAndSAMLSchemeJobStep instances, both when creating a step and when editing
 * one. Both methods return whatever the dialog built, which is null if the user leaves without
 * completing OK.
 */
package com.tridium.provisioningNiagara.ui.saml;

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
 * BConfigureNiagaraIdPAndSAMLSchemeStepFactory creates and edits
 * ConfigureNiagaraIdPAndSAMLSchemeJobStep instances using
 * BConfigureNiagaraIdPAndSAMLSchemeStepDialog.
 */
@NiagaraType(agent = @AgentOn(types = "provisioningNiagara:ConfigureNiagaraIdPAndSAMLSchemeJobStep"))
@NiagaraSingleton
public class BConfigureNiagaraIdPAndSAMLSchemeStepFactory extends BStationStepFactory
{
  public static final BConfigureNiagaraIdPAndSAMLSchemeStepFactory INSTANCE = new BConfigureNiagaraIdPAndSAMLSchemeStepFactory();

  //region
  ////////////////////////////////////////////////////////////////
  // Type
  ////////////////////////////////////////////////////////////////

  @Override public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BConfigureNiagaraIdPAndSAMLSchemeStepFactory.class);
  //endregion

  public BJobStep makeStep(BWidget owner, BBatchJob currentBatchJob, BObject jobTarget, BObject factoryArg, Context cx) throws Exception {
    // The batch job, target, factory argument and context are not used, so every new step starts
    // from the dialog's defaults.
    return BConfigureNiagaraIdPAndSAMLSchemeStepDialog.show(owner);
  }

  @Override
  public BJobStep editStep(BWidget owner, BBatchJob currentBatchJob, BObject jobTarget, BObject factoryArg, Context cx) throws Exception {
    // The factory argument is passed through as the existing step, so it must be a
    // BConfigureNiagaraIdPAndSAMLSchemeJobStep for the dialog's cast to succeed.
    return BConfigureNiagaraIdPAndSAMLSchemeStepDialog.show(owner, factoryArg);
  }
}
