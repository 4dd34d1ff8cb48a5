/*
 * Singleton job-step UX factory attached as an agent to SetTlsLevelJobStep. It holds one static
 * JsInfo naming SetTlsLevelFactory.js under the module's rc/baja folder and returns it from
 * getJsInfo for every context.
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
 * There is a single agent target, and the string must match the step's registered type spec
 * exactly.
 */
@NiagaraType(
agent = @AgentOn(
    types = { "provisioningNiagara:SetTlsLevelJobStep" }
)
)
@NiagaraSingleton
public final class BUxSetTlsLevelFactory extends BSingleton
  implements BIUxJobStepFactory
{

  // The only instance; the private constructor forces use of this field. It is initialized ahead
  // of TYPE, following declaration order.
  public static final BUxSetTlsLevelFactory INSTANCE = new BUxSetTlsLevelFactory();

  @Override
  public Type getType()
  {
    return TYPE;
  }

  // Binds the class to its type at load time; getType returns null only if called before this line
  // has run.
  public static final Type TYPE = Sys.loadType(BUxSetTlsLevelFactory.class);

//////////////////////////////////////////////////////////////////////////////////////////
// Constructor
//////////////////////////////////////////////////////////////////////////////////////////

  private BUxSetTlsLevelFactory() {}

//////////////////////////////////////////////////////////////////////////////////////////
// Methods
//////////////////////////////////////////////////////////////////////////////////////////

  /**
   * Get the JsInfo.
   */
  @Override
  public JsInfo getJsInfo(Context cx)
  {
    // Context is unused, so every caller shares this JsInfo.
    return jsInfo;
  }

//////////////////////////////////////////////////////////////////////////////////////////
// Attributes
//////////////////////////////////////////////////////////////////////////////////////////

  private static final JsInfo jsInfo = JsInfo.make(
    BOrd.make("module://provisioningNiagara/rc/baja/SetTlsLevelFactory.js"),
    BProvisioningNiagaraJsBuild.TYPE
  );
}
