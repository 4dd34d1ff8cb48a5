/*
 * Singleton job-step UX factory offered as the agent for UpdateConfigurationStep. Its getJsInfo
 * hands out one static JsInfo that names UpdateConfigurationFactory.js under the module's rc/baja
 * folder, with BProvisioningNiagaraJsBuild.TYPE as its build type. No state changes after class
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
 * This single type spec has no JobStep suffix, so it must be kept identical to the step's
 * registered name.
 */
@NiagaraType(
agent = @AgentOn(
    types = { "provisioningNiagara:UpdateConfigurationStep" }
)
)
@NiagaraSingleton
public final class BUxUpdateConfigurationFactory extends BSingleton
  implements BIUxJobStepFactory
{
  // Shared instance, created before TYPE and jsInfo are assigned; the private constructor allows
  // no others.
  public static final BUxUpdateConfigurationFactory INSTANCE = new BUxUpdateConfigurationFactory();

  // Returns the cached static TYPE, so the value is stable once the class is loaded.
  @Override
  public Type getType()
  {
    return TYPE;
  }

  // Sys.loadType binds the class to its registered type, and the result is stored once for
  // getType.
  public static final Type TYPE = Sys.loadType(BUxUpdateConfigurationFactory.class);

//////////////////////////////////////////////////////////////////////////////////////////
// Constructor
//////////////////////////////////////////////////////////////////////////////////////////

  private BUxUpdateConfigurationFactory() {}

//////////////////////////////////////////////////////////////////////////////////////////
// Methods
//////////////////////////////////////////////////////////////////////////////////////////

  /**
   * Get the JsInfo.
   */
  @Override
  public JsInfo getJsInfo(Context cx)
  {
    // Context is ignored; the same JsInfo is returned to every caller.
    return jsInfo;
  }

//////////////////////////////////////////////////////////////////////////////////////////
// Attributes
//////////////////////////////////////////////////////////////////////////////////////////

  private static final JsInfo jsInfo = JsInfo.make(
    BOrd.make("module://provisioningNiagara/rc/baja/UpdateConfigurationFactory.js"),
    BProvisioningNiagaraJsBuild.TYPE
  );
}
