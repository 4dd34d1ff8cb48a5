/*
 * Concrete step dialog for the combined signed cert step. It plugs
 * BInstallCombinedSignedCertJobStep into BAbstractSignedCertStepDialog, which builds the field
 * editor, prefills a new step's signing service station and returns the saved step.
 */
package com.tridium.signingService.niagaraProv;

import javax.baja.batchJob.driver.BDeviceJobStep;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BWidget;

/**
 * Dialog for adding and editing BInstallCombinedSignedCertJobStep.
 *
 */
@NiagaraType
public class BInstallCombinedSignedCertStepDialog extends BAbstractSignedCertStepDialog
{
  ////////////////////////////////////////////////////////////////
  // Type
  ////////////////////////////////////////////////////////////////
  
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BInstallCombinedSignedCertStepDialog.class);

  ////////////////////////////////////////////////////////////////
  // Implementation
  ////////////////////////////////////////////////////////////////

  /**
   * Constructor.
   */
  public BInstallCombinedSignedCertStepDialog(BWidget owner)
  {
    super(owner);
  }

  @Override
  protected BDeviceJobStep makeDeviceJobStep()
  {
    // Called by getNewStep for each new step, before the station name is prefilled.
    return new BInstallCombinedSignedCertJobStep();
  }

  @Override
  protected Property getSigningServiceStationPropOnStep()
  {
    // getNewStep sets this property to the local station name when that station has at least one
    // signing service.
    return BInstallCombinedSignedCertJobStep.signingServiceStation;
  }
}
