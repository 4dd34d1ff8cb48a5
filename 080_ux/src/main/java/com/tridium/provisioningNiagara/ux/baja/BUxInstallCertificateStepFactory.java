/*
 * Supplies the UX job step factory for the provisioningNiagara:InstallCertificateJobStep type. The
 * agent annotation binds the singleton to that type, and getJsInfo then returns one JavaScript
 * module reference that is fixed at class load.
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
 * Exactly one type is registered, so this factory applies only to certificate installation steps.
 */
@NiagaraType(
  agent = @AgentOn(types = {"provisioningNiagara:InstallCertificateJobStep"})
)
@NiagaraSingleton
public final class BUxInstallCertificateStepFactory extends BSingleton
  implements BIUxJobStepFactory
{

////////////////////////////////////////////////////////////////
// Singleton
////////////////////////////////////////////////////////////////

  public static final BUxInstallCertificateStepFactory INSTANCE = new BUxInstallCertificateStepFactory();

////////////////////////////////////////////////////////////////
// Implementation
////////////////////////////////////////////////////////////////

  @Override
  public JsInfo getJsInfo(Context cx)
  {
    // The same JsInfo is returned regardless of the context passed in.
    return jsInfo;
  }

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  @Override
  public Type getType() { return TYPE; }
  // Loaded after INSTANCE is created, in line with the order of the static field declarations.
  public static final Type TYPE = Sys.loadType(BUxInstallCertificateStepFactory.class);

  // This constructor is private, and INSTANCE is its only caller. TYPE and jsInfo are still unset
  // when it runs.
  private BUxInstallCertificateStepFactory() {}

  // Joins the script's module ord with the BProvisioningNiagaraJsBuild type.
  private static final JsInfo jsInfo = JsInfo.make(BOrd.make("module://provisioningNiagara/rc/baja/InstallCertificateStepFactory.js"),
    BProvisioningNiagaraJsBuild.TYPE);
}
