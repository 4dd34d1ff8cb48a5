/*
 * Singleton initial step factory that makes DHCP discovery steps. makeStep needs no dialog or
 * input: it ignores its arguments and returns a new BDhcpDiscoveryStep tagged with this factory's
 * type spec.
 */
package com.tridium.provisioningNiagara.ui.bootstrap;

import com.tridium.provisioningNiagara.bootstrap.BDhcpDiscoveryStep;

import javax.baja.batchJob.BBatchJob;
import javax.baja.batchJob.BJobStep;
import javax.baja.nre.annotations.NiagaraSingleton;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.provisioningNiagara.ui.BInitialStepFactory;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BWidget;

/**
 * BDhcpDiscoveryStepFactory is the step factory for DHCP Discovery Job Step.
 *
 */
@SuppressWarnings("unused")
@NiagaraType
@NiagaraSingleton
public class BDhcpDiscoveryStepFactory
  extends BInitialStepFactory
{
  /*-
  class BDhcpDiscoveryStepFactory
  {
  }
  -*/

/*-<editor-fold defaultstate="collapsed" desc="Niagara Type">-*/

  public static final BDhcpDiscoveryStepFactory INSTANCE = new BDhcpDiscoveryStepFactory();

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BDhcpDiscoveryStepFactory.class);


/*-</editor-fold>-*/


  @Override
  public BJobStep makeStep(BWidget owner, BBatchJob currentBatchJob, BObject jobTarget, BObject factoryArg,
                           Context context)
    throws Exception
  {
    // The step keeps its default settings; only the factory type is set.
    BDhcpDiscoveryStep result = new BDhcpDiscoveryStep();
    result.setFactoryType(getType().getTypeSpec());
    return result;
  }
}
