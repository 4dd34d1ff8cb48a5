/*
 * Workbench dialog that reuses the shared signed-cert step dialog, supplying a new individual-cert
 * install step and the step property holding the signing service station name.
 */
package com.tridium.signingService.niagaraProv;

import javax.baja.batchJob.driver.BDeviceJobStep;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BWidget;

@NiagaraType
public class BInstallIndividualSignedCertStepDialog
    extends BAbstractSignedCertStepDialog
{
  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BInstallIndividualSignedCertStepDialog.class);

  public BInstallIndividualSignedCertStepDialog(BWidget owner) { super(owner); }

  @Override
  protected BDeviceJobStep makeDeviceJobStep()
  {
    // Each call returns a fresh step, whose constructor sets the alias format to the lexicon
    // default.
    return new BInstallIndividualSignedCertJobStep();
  }

  @Override
  protected Property getSigningServiceStationPropOnStep()
  {
    // The step's doRun fails through validate when this station name is empty.
    return BInstallIndividualSignedCertJobStep.signingServiceStation;
  }
}
