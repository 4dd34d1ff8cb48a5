/*
 * Singleton job-step UX factory attached as an agent to UpdateLicensesJobStep. Its getJsInfo
 * answers with a JsInfo fixed at load time, naming UpdateLicensesStepFactory.js in the module's
 * rc/baja folder together with BProvisioningNiagaraJsBuild.TYPE. Because both the Type and the
 * JsInfo are static, results do not vary by caller.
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
 * Only the job step type is listed, so that type alone resolves to this agent.
 */
@NiagaraType(
agent = @AgentOn(
    types = { "provisioningNiagara:UpdateLicensesJobStep" }
)
)
@NiagaraSingleton
public final class BUxUpdateLicensesStepFactory extends BSingleton
  implements BIUxJobStepFactory
{
  // The one instance; the constructor is private. Following declaration order, it is built while
  // TYPE is still unassigned.
  public static final BUxUpdateLicensesStepFactory INSTANCE = new BUxUpdateLicensesStepFactory();

  @Override
  public Type getType()
  {
    return TYPE;
  }

  // Loaded once from this class; getType would return null only if called before this assignment.
  public static final Type TYPE = Sys.loadType(BUxUpdateLicensesStepFactory.class);

//////////////////////////////////////////////////////////////////////////////////////////
// Constructor
//////////////////////////////////////////////////////////////////////////////////////////

  private BUxUpdateLicensesStepFactory() {}

//////////////////////////////////////////////////////////////////////////////////////////
// Methods
//////////////////////////////////////////////////////////////////////////////////////////

  /**
   * Get the JsInfo.
   */
  @Override
  public JsInfo getJsInfo(Context cx)
  {
    // Context plays no part, so every call returns the same JsInfo.
    return jsInfo;
  }

//////////////////////////////////////////////////////////////////////////////////////////
// Attributes
//////////////////////////////////////////////////////////////////////////////////////////

  private static final JsInfo jsInfo = JsInfo.make(
    BOrd.make("module://provisioningNiagara/rc/baja/UpdateLicensesStepFactory.js"),
    BProvisioningNiagaraJsBuild.TYPE
  );
}
