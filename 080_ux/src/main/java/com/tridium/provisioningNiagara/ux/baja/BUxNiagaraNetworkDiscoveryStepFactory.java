/*
 * Acts as the UX job step factory for the provisioningNiagara:NiagaraNetworkDiscoveryStep type.
 * The singleton is registered as an agent on that one type, and getJsInfo answers with the
 * JavaScript module reference created once when the class initializes.
 */
package com.tridium.provisioningNiagara.ux.baja;

import com.tridium.provisioningNiagara.ux.BProvisioningNiagaraJsBuild;

import javax.baja.batchJob.ux.BIUxJobStepFactory;
import javax.baja.naming.BOrd;
import javax.baja.nre.annotations.AgentOn;
import javax.baja.nre.annotations.NiagaraSingleton;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BSingleton;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.web.js.JsInfo;

/**
 * A single agent type is given, so only the network discovery step gets this factory.
 */
@NiagaraType(
  agent = @AgentOn(types = {"provisioningNiagara:NiagaraNetworkDiscoveryStep"})
)
@NiagaraSingleton
public final class BUxNiagaraNetworkDiscoveryStepFactory extends BSingleton
  implements BIUxJobStepFactory
{

////////////////////////////////////////////////////////////////
// Singleton
////////////////////////////////////////////////////////////////

  public static final BUxNiagaraNetworkDiscoveryStepFactory INSTANCE = new BUxNiagaraNetworkDiscoveryStepFactory();

////////////////////////////////////////////////////////////////
// Implementation
////////////////////////////////////////////////////////////////

  @Override
  public JsInfo getJsInfo(Context cx)
  {
    // cx is not consulted; the result is identical for all callers and contexts.
    return jsInfo;
  }

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  @Override
  public Type getType() { return TYPE; }
  // Static fields load in declaration order, so INSTANCE is built before this Type exists.
  public static final Type TYPE = Sys.loadType(BUxNiagaraNetworkDiscoveryStepFactory.class);

  // The private constructor leaves INSTANCE as the only instance. It must not read jsInfo, which
  // is assigned after it.
  private BUxNiagaraNetworkDiscoveryStepFactory() {}

  // Ties the discovery script's ord to BProvisioningNiagaraJsBuild.
  private static final JsInfo jsInfo = JsInfo.make(BOrd.make("module://provisioningNiagara/rc/baja/NiagaraNetworkDiscoveryStepFactory.js"),
    BProvisioningNiagaraJsBuild.TYPE);
}
