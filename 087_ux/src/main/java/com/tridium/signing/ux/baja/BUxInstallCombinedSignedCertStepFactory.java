/*
 * Stateless singleton that supplies the browser-side step factory used when a batch job installs a
 * combined signed certificate. @AgentOn attaches it to both the InstallCombinedSignedCertJobStep
 * and InstallCombinedSignedCertStepFactory types, so either type resolves to this same object. Its
 * only behavior is getJsInfo, which returns a fixed JsInfo naming
 * InstallCombinedSignedCertStepFactory.js inside the signingService build. It matches the
 * individual-certificate factory except for the agent types and the script path.
 */
package com.tridium.signing.ux.baja;

import com.tridium.signing.ux.BSigningServiceJsBuild;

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
 * BUxInstallCombinedSignedCertStepFactory is the UX step factory for installing a
 * combined signed certificate.
 *
 */
@NiagaraType(
  agent = @AgentOn(types = { "signingService:InstallCombinedSignedCertJobStep",
                             "signingService:InstallCombinedSignedCertStepFactory" }) 
)
@NiagaraSingleton
public final class BUxInstallCombinedSignedCertStepFactory extends BSingleton implements BIUxJobStepFactory
{
////////////////////////////////////////////////////////////////
// Singleton
////////////////////////////////////////////////////////////////

  /**
   * Get the singleton instance.
   */
  public static final BUxInstallCombinedSignedCertStepFactory INSTANCE = new BUxInstallCombinedSignedCertStepFactory();

  /**
   * Return the singleton instance's Type
   */
  public Type getType() { return TYPE; }

  /**
   * Get the Type.
   */
  public static final Type TYPE = Sys.loadType(BUxInstallCombinedSignedCertStepFactory.class);

////////////////////////////////////////////////////////////////
// Constructor
////////////////////////////////////////////////////////////////

  /**
   * Constructor
   */
  private BUxInstallCombinedSignedCertStepFactory()
  {
  }
  
////////////////////////////////////////////////////////////////
// BIJavaScript implementation
////////////////////////////////////////////////////////////////

  /**
   * Implement BIJavaScript's getJsInfo method.
   */
  public JsInfo getJsInfo(Context cx)
  {
    // The Context argument is ignored, so one shared JsInfo comes back on every call.
    return jsInfo;
  }

  // Created once at class load. Its build type brings in BSigningServiceJsBuild, and with it that
  // build's dependencies on the batch-job and web-editor builds and the signingService CSS.
  private static final JsInfo jsInfo = JsInfo.make(
    BOrd.make("module://signingService/rc/baja/InstallCombinedSignedCertStepFactory.js"),
    BSigningServiceJsBuild.TYPE);
}
