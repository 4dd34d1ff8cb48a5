/*
 * Provides the workbench factory, registered as the agent for SignCertJobStep, that creates and
 * edits certificate-signing steps through BSignCertDialog.
 */
package com.tridium.provisioningNiagara.ui.certificate;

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
  agent = @AgentOn (
    types = { "provisioningNiagara:SignCertJobStep" }
  )
)
@NiagaraSingleton
public class BSignCertFactory extends BStationStepFactory
{
  public static final BSignCertFactory INSTANCE = new BSignCertFactory();

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BSignCertFactory.class);

  public BJobStep makeStep(BWidget owner, BBatchJob currentBatchJob, BObject jobTarget, BObject factoryArg, Context cx)
    throws Exception
  {
    // Opens an empty dialog; returns null when the user cancels.
    return BSignCertDialog.show(owner);
  }

  @Override
  public BJobStep editStep(BWidget owner, BBatchJob currentBatchJob, BObject jobTarget, BObject factoryArg, Context cx)
    throws Exception
  {
    // The existing step arrives as factoryArg and prefills the dialog; the returned step is newly
    // built, or null on cancel.
    return BSignCertDialog.show(owner, factoryArg, cx);
  }
}
