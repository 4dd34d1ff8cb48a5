/*
 * Singleton job-step UX factory registered as an agent on SignCertJobStep. Its getJsInfo returns a
 * fixed JsInfo pointing at SignCertFactory.js in the module's rc/baja folder, built with
 * BProvisioningNiagaraJsBuild.TYPE. All of its state is static and set at class load.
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
 * Only the job step type is listed, so no factory type maps to this agent.
 */
@NiagaraType(
agent = @AgentOn(
        types = { "provisioningNiagara:SignCertJobStep" }
)
)
@NiagaraSingleton
public final class BUxSignCertFactory extends BSingleton
  implements BIUxJobStepFactory
{

  // This is the only instance; outside code cannot call the private constructor. It exists before
  // TYPE because static fields initialize in order.
  public static final BUxSignCertFactory INSTANCE = new BUxSignCertFactory();

  @Override
  public Type getType()
  {
    return TYPE;
  }

  // The type is loaded from this class once and cached; a getType call made before this line runs
  // would see null.
  public static final Type TYPE = Sys.loadType(BUxSignCertFactory.class);

//////////////////////////////////////////////////////////////////////////////////////////
// Constructor
//////////////////////////////////////////////////////////////////////////////////////////

  private BUxSignCertFactory() {}

//////////////////////////////////////////////////////////////////////////////////////////
// Methods
//////////////////////////////////////////////////////////////////////////////////////////

  /**
   * Get the JsInfo.
   */
  @Override
  public JsInfo getJsInfo(Context cx)
  {
    // The Context does not matter: every call returns the same shared JsInfo.
    return jsInfo;
  }

//////////////////////////////////////////////////////////////////////////////////////////
// Attributes
//////////////////////////////////////////////////////////////////////////////////////////

  private static final JsInfo jsInfo = JsInfo.make(
    BOrd.make("module://provisioningNiagara/rc/baja/SignCertFactory.js"),
    BProvisioningNiagaraJsBuild.TYPE
  );
}
