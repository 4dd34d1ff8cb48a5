/*
 * Singleton job-step UX factory registered as the agent for SetTimeJobStep. Its getJsInfo returns
 * a single static JsInfo pointing at SetTimeStepFactory.js, built with
 * BProvisioningNiagaraJsBuild.TYPE as its build type.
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
 * Only the job step type is listed, so the step is the sole type this agent is offered for.
 */
@NiagaraType(
agent = @AgentOn(
    types = { "provisioningNiagara:SetTimeJobStep" }
)
)
@NiagaraSingleton
public final class BUxSetTimeStepFactory  extends BSingleton
  implements BIUxJobStepFactory
{

  // Shared instance. Because it is declared before TYPE and jsInfo, it is constructed while both
  // are still null.
  public static final BUxSetTimeStepFactory INSTANCE = new BUxSetTimeStepFactory();

  @Override
  public Type getType()
  {
    return TYPE;
  }

  // Resolved from this class through Sys.loadType and cached for every later getType call.
  public static final Type TYPE = Sys.loadType(BUxSetTimeStepFactory.class);

//////////////////////////////////////////////////////////////////////////////////////////
// Constructor
//////////////////////////////////////////////////////////////////////////////////////////

  private BUxSetTimeStepFactory() {}

//////////////////////////////////////////////////////////////////////////////////////////
// Methods
//////////////////////////////////////////////////////////////////////////////////////////

  /**
   * Get the JsInfo.
   */
  @Override
  public JsInfo getJsInfo(Context cx)
  {
    // The context has no effect here: the same JsInfo comes back on every call.
    return jsInfo;
  }

//////////////////////////////////////////////////////////////////////////////////////////
// Attributes
//////////////////////////////////////////////////////////////////////////////////////////

  private static final JsInfo jsInfo = JsInfo.make(
    BOrd.make("module://provisioningNiagara/rc/baja/SetTimeStepFactory.js"),
    BProvisioningNiagaraJsBuild.TYPE
  );
}
