/*
 * Singleton initial step factory, registered as an agent on
 * provisioningNiagara:NiagaraNetworkDiscoveryStep. It gets the choice between identifying a
 * station by host name or by IP address from BNiagaraNetworkDiscoveryDialog. makeStep opens a
 * fresh dialog, while editStep passes the existing step so that its current choice is preselected.
 * Both return the new step the dialog builds, or null on cancel.
 */
package com.tridium.provisioningNiagara.ui.bootstrap;

import com.tridium.provisioningNiagara.bootstrap.BNiagaraNetworkDiscoveryStep;

import javax.baja.batchJob.BBatchJob;
import javax.baja.batchJob.BJobStep;
import javax.baja.nre.annotations.AgentOn;
import javax.baja.nre.annotations.NiagaraSingleton;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.provisioningNiagara.ui.BInitialStepFactory;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BWidget;

/**
 * BNiagaraNetworkDiscoveryStepFactory is the step factory for a provisioningNiagara:NiagaraNetworkDiscoveryStep.
 *
 */
@SuppressWarnings("unused")
@NiagaraType(agent = @AgentOn(types = "provisioningNiagara:NiagaraNetworkDiscoveryStep"))
@NiagaraSingleton
public class BNiagaraNetworkDiscoveryStepFactory
  extends BInitialStepFactory
{
  /*-
  class BNiagaraNetworkDiscoveryStepFactory
  {
  }
  -*/

/*-<editor-fold defaultstate="collapsed" desc="Niagara Type">-*/
  public static final BNiagaraNetworkDiscoveryStepFactory INSTANCE = new BNiagaraNetworkDiscoveryStepFactory();

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BNiagaraNetworkDiscoveryStepFactory.class);

/*-</editor-fold>-*/

  @Override
  public BJobStep makeStep(BWidget owner, BBatchJob currentBatchJob, BObject jobTarget, BObject factoryArg,
                           Context cx)
    throws Exception
  {
    // The dialog returns null when cancelled and otherwise a new step that holds only the
    // host-name choice.
    BNiagaraNetworkDiscoveryStep result = BNiagaraNetworkDiscoveryDialog.show(
      new BNiagaraNetworkDiscoveryDialog(owner));
    // The factory type is set only on a real step, so a cancelled dialog passes null back to the
    // caller.
    if (result != null)
    {
      result.setFactoryType(getType().getTypeSpec());
    }
    return result;
  }

  @Override
  public BJobStep editStep(BWidget owner, BBatchJob currentBatchJob, BObject jobTarget, BObject factoryArg,
    Context cx)
    throws Exception
  {
    // factoryArg is the step being edited; the dialog casts it to BNiagaraNetworkDiscoveryStep to
    // preselect its choice, and the result is a new step, not the edited one.
    BNiagaraNetworkDiscoveryStep result = BNiagaraNetworkDiscoveryDialog.show(owner, factoryArg, cx);

    if (result != null)
    {
      // The new step needs the factory type again because the dialog never copies it from the old
      // step.
      result.setFactoryType(getType().getTypeSpec());
    }

    return result;
  }


}
