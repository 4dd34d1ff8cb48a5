/*
 * Provides the UX factory for the provisioningNiagara:RebootJobStep type as a singleton agent.
 * getJsInfo returns one precomputed JavaScript module reference, and no state changes after class
 * initialization.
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
 * One agent type is listed, which restricts this factory to the reboot step.
 */
@NiagaraType(
  agent = @AgentOn(types = {"provisioningNiagara:RebootJobStep"})
)
@NiagaraSingleton
public final class BUxRebootJobStepFactory extends BSingleton
  implements BIUxJobStepFactory
{

////////////////////////////////////////////////////////////////
// Singleton
////////////////////////////////////////////////////////////////

  public static final BUxRebootJobStepFactory INSTANCE = new BUxRebootJobStepFactory();

////////////////////////////////////////////////////////////////
// Implementation
////////////////////////////////////////////////////////////////

  @Override
  public JsInfo getJsInfo(Context cx)
  {
    // The context argument is ignored, so the same JsInfo is returned each time.
    return jsInfo;
  }

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  @Override
  public Type getType() { return TYPE; }
  // Declared after INSTANCE, so the singleton exists before this Type is loaded.
  public static final Type TYPE = Sys.loadType(BUxRebootJobStepFactory.class);

  // The private constructor preserves the singleton. It must not use jsInfo, which is still null
  // when INSTANCE is created.
  private BUxRebootJobStepFactory() {}

  // The reboot script ord is bound to BProvisioningNiagaraJsBuild.
  private static final JsInfo jsInfo = JsInfo.make(BOrd.make("module://provisioningNiagara/rc/baja/RebootJobStepFactory.js"),
    BProvisioningNiagaraJsBuild.TYPE);
}
