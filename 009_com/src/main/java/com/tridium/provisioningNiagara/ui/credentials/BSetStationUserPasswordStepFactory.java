/*
 * Acts as the singleton agent for SetStationUserPasswordJobStep objects, creating and editing them
 * through a modal BSetStationUserPasswordStepDialog. It also implements BISecurityJobStepFactory.
 * Both methods ignore the batch job and job target, return the step the dialog built, and yield
 * null on cancel.
 */
package com.tridium.provisioningNiagara.ui.credentials;

import com.tridium.provisioningNiagara.security.BISecurityJobStepFactory;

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
import javax.baja.util.Lexicon;

/**
 * Factory for creating steps to Set Station User Passwords
 */
@NiagaraType(
  agent = @AgentOn(
    types = { "provisioningNiagara:SetStationUserPasswordJobStep" }
  )
)
@NiagaraSingleton
public final class BSetStationUserPasswordStepFactory extends BStationStepFactory
    implements BISecurityJobStepFactory
{
/*-
class BSetStationUserPasswordStepFactory
{
  properties
  {
  }
}
-*/

/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/
//@formatter:off
@Override
public Type getType() { return TYPE; }
@SuppressWarnings("unused") public static final Type TYPE = Sys.loadType(BSetStationUserPasswordStepFactory.class);
//@formatter:on
/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

  public static final BSetStationUserPasswordStepFactory INSTANCE = new BSetStationUserPasswordStepFactory();

  @Override
  public BJobStep makeStep(BWidget owner, BBatchJob currentBatchJob, BObject jobTarget,
      BObject factoryArg, Context cx)
      throws Exception
  {
    // A step is returned only once the new and confirm passwords match and, if the
    // connection-username box is cleared, a username is entered.
    return BSetStationUserPasswordStepDialog.show(owner);
  }

  @Override
  public BJobStep editStep(BWidget owner, BBatchJob currentBatchJob, BObject jobTarget,
      BObject factoryArg, Context cx)
      throws Exception
  {
    // factoryArg must be a BSetStationUserPasswordJobStep. An empty stored username leaves the
    // connection-username box checked, and a new step object is returned.
    return BSetStationUserPasswordStepDialog.show(owner, factoryArg, cx);
  }

  private static final Lexicon lex = Lexicon.make("provisioningNiagara");
}
