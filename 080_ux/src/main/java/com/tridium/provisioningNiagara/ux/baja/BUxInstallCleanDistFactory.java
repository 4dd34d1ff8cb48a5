/*
 * Registers one singleton factory as the agent for both provisioningNiagara:InstallCleanDistStep
 * and provisioningNiagara:InstallCleanDistFactory. Both types share the same JavaScript module
 * reference, which getJsInfo returns unchanged on every call.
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
 * Two agent types are listed, and the step and the factory type map to the same script.
 */
@NiagaraType(
  agent = @AgentOn(types = {"provisioningNiagara:InstallCleanDistStep", "provisioningNiagara:InstallCleanDistFactory"})
)
@NiagaraSingleton
public final class BUxInstallCleanDistFactory extends BSingleton
  implements BIUxJobStepFactory
{

////////////////////////////////////////////////////////////////
// Singleton
////////////////////////////////////////////////////////////////

  public static final BUxInstallCleanDistFactory INSTANCE = new BUxInstallCleanDistFactory();

////////////////////////////////////////////////////////////////
// Implementation
////////////////////////////////////////////////////////////////

  @Override
  public JsInfo getJsInfo(Context cx)
  {
    // No per-context variation: cx is ignored and the cached JsInfo is returned.
    return jsInfo;
  }

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  @Override
  public Type getType() { return TYPE; }
  // Static initialization runs in textual order, so INSTANCE already exists when this line runs.
  public static final Type TYPE = Sys.loadType(BUxInstallCleanDistFactory.class);

  // The constructor is private to keep the single INSTANCE. It must not depend on jsInfo, which is
  // assigned later.
  private BUxInstallCleanDistFactory() {}

  // The script is resolved in the provisioningNiagara module under BProvisioningNiagaraJsBuild.
  private static final JsInfo jsInfo = JsInfo.make(BOrd.make("module://provisioningNiagara/rc/baja/InstallCleanDistFactory.js"),
    BProvisioningNiagaraJsBuild.TYPE);
}
