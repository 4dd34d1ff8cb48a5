package com.tridium.provisioningNiagara.ui.tls;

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
  agent = @AgentOn(
    types = {"provisioningNiagara:SetCertificateAliasJobStep" })
  )
@NiagaraSingleton
public class BSetCertificateAliasFactory
  extends BStationStepFactory
{
/*-
class BSetCertificateAliasFactory
{
}
-*/

  /** The single instance of this class. */
  public static final BSetCertificateAliasFactory INSTANCE =
    new BSetCertificateAliasFactory();

////////////////////////////////////////////////////////////////
// BSetCertificateAliasFactory
////////////////////////////////////////////////////////////////

  ////////////////////////////////////////////////////////////////
  //region Type
  ////////////////////////////////////////////////////////////////

  @Override
  public Type getType() { return TYPE; }
  // The type is registered as an agent on SetCertificateAliasJobStep so that steps of that type
  // are edited through this factory.
  public static final Type TYPE = Sys.loadType(BSetCertificateAliasFactory.class);

  // endregion Type

////////////////////////////////////////////////////////////////
// Provisioning
////////////////////////////////////////////////////////////////

/*---------------------------------------------------------------------------------------------*/

  /**
   * Show the SetCertificateAliasDialog, blocking
   * until completed and results accepted or canceled.
   * Results are the BJobStep created or null if canceled.
   */
  public BJobStep makeStep(BWidget owner,
                           BBatchJob currentBatchJob,
                           BObject jobTarget,
                           BObject factoryArg,
                           Context cx)
    throws Exception
  {
    // Creating a step opens the dialog with an empty alias field.
    return BSetCertificateAliasDialog.show(owner);
  }

/*---------------------------------------------------------------------------------------------*/

  /**
   * Show the SetCertificateAliasDialog, blocking
   * until completed and results accepted or canceled.
   * Results are the BJobStep edited or null if canceled.
   */
  @Override
  public BJobStep editStep(BWidget owner,
                           BBatchJob currentBatchJob,
                           BObject jobTarget,
                           BObject factoryArg,
                           Context cx)
    throws Exception
  {
    // factoryArg is the step being edited; only its alias is taken over into the new step.
    return BSetCertificateAliasDialog.show(owner, factoryArg);
  }

}
