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

/**
 * The agent binding ties this factory to the InstallCombinedSignedCertJobStep type, so the
 * framework uses it when that step is created or edited.
 */
@NiagaraType (
  agent = @AgentOn ( types = "signingService:InstallCombinedSignedCertJobStep" )
)
/*
Factory used to create and edit a remote install combined signed cert job step.
*/
@NiagaraSingleton
public class BInstallCombinedSignedCertStepFactory extends BStationStepFactory
{
  /*-
  class BInstallCombinedSignedCertStepFactory
  {
    properties
    {
    }
    actions
    {
    }
  }
  -*/
  /*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/
/*@ $com.tridium.signingService.niagaraProv.BInstallCombinedSignedCertStepFactory(2171381967)1.0$ @*/

//  //////////////////////////////////////////////////////////////////////////////////////
//  BInstallCombinedSignedCertStepFactory singleton
//  //////////////////////////////////////////////////////////////////////////////////////


  /**
   * @return the singleton instance of {@link BInstallCombinedSignedCertStepFactory}.
   */
  public static final BInstallCombinedSignedCertStepFactory INSTANCE = new BInstallCombinedSignedCertStepFactory();

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  @Override
  public Type getType() { return TYPE; }
  // TYPE is loaded from this class and returned by getType, so the class and its type registration
  // stay in step.
  public static final Type TYPE = Sys.loadType(BInstallCombinedSignedCertStepFactory.class);

  /*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

  /**
   * Open the makeStep dialog.
   */
  @Override public BJobStep makeStep(BWidget parent, BBatchJob job, BObject target, BObject factoryArg, Context cx) throws Exception
  {
    // A new step has no existing step to edit, so null is passed as the first argument; the dialog
    // is built fresh per call with the parent widget so it is owned by the caller's window.
    return BAbstractSignedCertStepDialog.show(null, new BInstallCombinedSignedCertStepDialog(parent), cx);
  }

  /**
   * Open the editStep dialog.
   */
  @Override public BJobStep editStep(BWidget parent, BBatchJob job, BObject target, BObject factoryArg, Context cx) throws Exception
  {
    // For editing, the factory argument is passed through as the existing step to load into the
    // dialog, unlike makeStep which passes null; whatever show returns becomes the edited step.
    return BAbstractSignedCertStepDialog.show(factoryArg, new BInstallCombinedSignedCertStepDialog(parent), cx);
  }
}
