/*
 * Acts as the UX job step factory for the provisioningNiagara:RemovePropertyJobStep type. The
 * agent annotation attaches the singleton to that one type, and getJsInfo returns a fixed
 * JavaScript module reference built when the class loads.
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
 * The single listed agent type limits this factory to property removal steps.
 */
@NiagaraType(
  agent = @AgentOn(types = {"provisioningNiagara:RemovePropertyJobStep"})
)
@NiagaraSingleton
public final class BUxRemovePropertyStepFactory extends BSingleton
  implements BIUxJobStepFactory
{

////////////////////////////////////////////////////////////////
// Singleton
////////////////////////////////////////////////////////////////

  public static final BUxRemovePropertyStepFactory INSTANCE = new BUxRemovePropertyStepFactory();

////////////////////////////////////////////////////////////////
// Implementation
////////////////////////////////////////////////////////////////

	@Override
  public JsInfo getJsInfo(Context cx)
  {
    // The same JsInfo is returned for any Context, including one that carries no information.
    return jsInfo;
  }

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

	@Override
  public Type getType() { return TYPE; }
  // TYPE is loaded after INSTANCE, following the order of the static declarations.
  public static final Type TYPE = Sys.loadType(BUxRemovePropertyStepFactory.class);

  // The constructor is private for the singleton, and it must not read jsInfo, which is assigned
  // after INSTANCE.
  private BUxRemovePropertyStepFactory() {}

  // Combines the script ord with BProvisioningNiagaraJsBuild.
  private static final JsInfo jsInfo = JsInfo.make(BOrd.make("module://provisioningNiagara/rc/baja/RemovePropertyStepFactory.js"),
    BProvisioningNiagaraJsBuild.TYPE);
}
