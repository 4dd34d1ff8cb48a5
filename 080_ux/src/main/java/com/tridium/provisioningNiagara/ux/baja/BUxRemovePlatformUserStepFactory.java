/*
 * Serves as the singleton UX factory attached by the agent annotation to the
 * provisioningNiagara:RemovePlatformUserJobStep type. Each getJsInfo call returns the same
 * JavaScript module reference, created once at class initialization.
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
 * Because only one type is registered, this factory applies solely to platform user removal steps.
 */
@NiagaraType(
  agent = @AgentOn(types = {"provisioningNiagara:RemovePlatformUserJobStep"})
)
@NiagaraSingleton
public final class BUxRemovePlatformUserStepFactory extends BSingleton
  implements BIUxJobStepFactory
{

////////////////////////////////////////////////////////////////
// Singleton
////////////////////////////////////////////////////////////////

  public static final BUxRemovePlatformUserStepFactory INSTANCE = new BUxRemovePlatformUserStepFactory();

////////////////////////////////////////////////////////////////
// Implementation
////////////////////////////////////////////////////////////////

	@Override
  public JsInfo getJsInfo(Context cx)
  {
    // cx plays no part; a single shared JsInfo is handed back on every call.
    return jsInfo;
  }

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

	@Override
  public Type getType() { return TYPE; }
  // Static fields initialize in textual order, so INSTANCE above is constructed before TYPE.
  public static final Type TYPE = Sys.loadType(BUxRemovePlatformUserStepFactory.class);

  // This constructor is private so INSTANCE stays the only instance. TYPE and jsInfo are not yet
  // assigned when it runs.
  private BUxRemovePlatformUserStepFactory() {}

  // Names the module script and BProvisioningNiagaraJsBuild as the build that supplies it.
  private static final JsInfo jsInfo = JsInfo.make(BOrd.make("module://provisioningNiagara/rc/baja/RemovePlatformUserStepFactory.js"),
    BProvisioningNiagaraJsBuild.TYPE);
}
