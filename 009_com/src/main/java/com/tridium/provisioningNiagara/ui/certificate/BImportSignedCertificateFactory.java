/*
 * Singleton step factory, registered as the agent for ImportSignedCertificateJobStep, that creates
 * and edits those steps by opening BImportSignedCertificateDialog and returning whatever step the
 * dialog produces.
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

/**
 * BImportSignedCertificateFactory implements BStationStepFactory.
 * It manages the creation and editing of BImportSignedCertificateJobStep.
 *
 */
@NiagaraType
(
  agent = @AgentOn(types = "provisioningNiagara:ImportSignedCertificateJobStep")
)
@NiagaraSingleton
public class BImportSignedCertificateFactory extends BStationStepFactory
{

///////////////////////////////////////////////////////////////////////////
// BImportSignedCertificateFactory singleton
///////////////////////////////////////////////////////////////////////////

  public static final BImportSignedCertificateFactory INSTANCE =
    new BImportSignedCertificateFactory();

///////////////////////////////////////////////////////////////////////////
// Type
///////////////////////////////////////////////////////////////////////////

  @Override
  public Type getType() { return TYPE; }

  public static final Type TYPE = Sys.loadType(BImportSignedCertificateFactory.class);

///////////////////////////////////////////////////////////////////////////
// Methods
///////////////////////////////////////////////////////////////////////////

  public BJobStep makeStep(BWidget owner, BBatchJob currentBatchJob, BObject jobTarget, BObject factoryArg,
                           Context cx)
    throws Exception
  {
    // Opens an empty dialog, ignoring the batch job, target, factory argument and context, and
    // returns null when the user cancels because the dialog result stays unset.
    return BImportSignedCertificateDialog.show(owner);
  }

  @Override
  public BJobStep editStep(BWidget owner, BBatchJob currentBatchJob, BObject jobTarget, BObject factoryArg,
                           Context cx)
    throws Exception
  {
    // factoryArg is the step being edited and fills in the dialog, so it must be a
    // BImportSignedCertificateJobStep. A new step is returned in its place, or null on cancel.
    return BImportSignedCertificateDialog.show(owner, factoryArg, cx);
  }
}
