/*
 * Builds the job step for installing an individually signed certificate by opening a
 * BInstallIndividualSignedCertStepDialog for the calling widget and returning whatever step the
 * shared show helper yields. Creating and editing differ only in the first argument passed to that
 * helper, and @NiagaraSingleton makes INSTANCE the shared factory.
 */
package com.tridium.signingService.niagaraProv;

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

@NiagaraType(agent = @AgentOn(types = {"signingService:InstallIndividualSignedCertJobStep"}))
@NiagaraSingleton
public class BInstallIndividualSignedCertStepFactory extends BStationStepFactory
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BInstallIndividualSignedCertStepFactory.class);

  @Override
  public BJobStep makeStep(BWidget w, BBatchJob bj, BObject targ, BObject ja, Context cx) throws Exception
  {
    // Null goes where editStep passes ja, so a new step gets no existing job argument.
    return BAbstractSignedCertStepDialog.show(null, new BInstallIndividualSignedCertStepDialog(w), cx);
  }

  @Override
  public BJobStep editStep(BWidget w, BBatchJob bj, BObject targ, BObject ja, Context cx) throws Exception
  {
    // Passing ja hands the helper the job argument being edited.
    return BAbstractSignedCertStepDialog.show(ja, new BInstallIndividualSignedCertStepDialog(w), cx);
  }

  public static final BInstallIndividualSignedCertStepFactory INSTANCE = new BInstallIndividualSignedCertStepFactory();
}
