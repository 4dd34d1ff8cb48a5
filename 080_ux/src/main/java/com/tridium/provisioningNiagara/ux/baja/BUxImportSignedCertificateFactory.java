/*
 * Provides the browser-side factory script for the
 * provisioningNiagara:ImportSignedCertificateJobStep type. It is registered as an agent on that
 * type and always answers getJsInfo with the same JsInfo, which is created once during class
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
 * The single agent type limits this factory to the signed-certificate import step.
 */
@NiagaraType(
  agent = @AgentOn(types = {"provisioningNiagara:ImportSignedCertificateJobStep"})
)
@NiagaraSingleton
public final class BUxImportSignedCertificateFactory extends BSingleton
  implements BIUxJobStepFactory
{

////////////////////////////////////////////////////////////////
// Singleton
////////////////////////////////////////////////////////////////

  public static final BUxImportSignedCertificateFactory INSTANCE = new BUxImportSignedCertificateFactory();

////////////////////////////////////////////////////////////////
// Implementation
////////////////////////////////////////////////////////////////

  @Override
  public JsInfo getJsInfo(Context cx)
  {
    // cx is unused, so every caller sees an identical JsInfo instance.
    return jsInfo;
  }

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  @Override
  public Type getType() { return TYPE; }
  // INSTANCE is declared earlier, so it is constructed before this Type is loaded.
  public static final Type TYPE = Sys.loadType(BUxImportSignedCertificateFactory.class);

  // The private constructor keeps INSTANCE as the sole instance. It runs before jsInfo is
  // assigned, so it must not touch that field.
  private BUxImportSignedCertificateFactory() {}

  // Names BProvisioningNiagaraJsBuild as the build that serves this script resource.
  private static final JsInfo jsInfo = JsInfo.make(BOrd.make("module://provisioningNiagara/rc/baja/ImportSignedCertificateFactory.js"),
    BProvisioningNiagaraJsBuild.TYPE);
}
