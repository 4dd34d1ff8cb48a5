/*
 * Serves as the single UX factory for two software installation step types,
 * provisioningNiagara:InstallBySpecStep and provisioningNiagara:InstallCombinedBySpecStep. The
 * agent annotation attaches the singleton to both types, and getJsInfo gives each the same module
 * reference.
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
 * Both step types share this one factory and therefore the same script.
 */
@NiagaraType(
  agent = @AgentOn(types = {"provisioningNiagara:InstallBySpecStep", "provisioningNiagara:InstallCombinedBySpecStep"})
)
@NiagaraSingleton
public final class BUxInstallSoftwareFactory extends BSingleton
  implements BIUxJobStepFactory
{

////////////////////////////////////////////////////////////////
// Singleton
////////////////////////////////////////////////////////////////

  public static final BUxInstallSoftwareFactory INSTANCE = new BUxInstallSoftwareFactory();

////////////////////////////////////////////////////////////////
// Implementation
////////////////////////////////////////////////////////////////

  @Override
  public JsInfo getJsInfo(Context cx)
  {
    // The context has no effect on the result; the JsInfo built at class load is always returned.
    return jsInfo;
  }

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  @Override
  public Type getType() { return TYPE; }
  // INSTANCE precedes this field, so it is constructed before TYPE is available.
  public static final Type TYPE = Sys.loadType(BUxInstallSoftwareFactory.class);

  // The constructor is private for the singleton. TYPE and jsInfo are null while it executes.
  private BUxInstallSoftwareFactory() {}

  // Unlike the other step scripts, this one sits under a software subfolder of the module, and it
  // is paired with BProvisioningNiagaraJsBuild.
  private static final JsInfo jsInfo = JsInfo.make(BOrd.make("module://provisioningNiagara/rc/baja/software/InstallSoftwareFactory.js"),
    BProvisioningNiagaraJsBuild.TYPE);
}
