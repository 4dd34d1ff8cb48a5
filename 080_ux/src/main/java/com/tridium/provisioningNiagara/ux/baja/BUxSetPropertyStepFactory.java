/*
 * Singleton job-step UX factory registered as the agent for SetPropertyJobStep only. It answers
 * getJsInfo with a JsInfo that names SetPropertyStepFactory.js, held in a static field and shared
 * by every caller.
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
 * Unlike the two-type registrations in this package, only the job step type is listed, so no
 * factory type resolves to this agent.
 */
@NiagaraType(
    agent = @AgentOn(
        types = { "provisioningNiagara:SetPropertyJobStep" }
    )
)
@NiagaraSingleton
public final class BUxSetPropertyStepFactory extends BSingleton
    implements BIUxJobStepFactory
{

  // Sole instance. Static fields initialize top to bottom, so this object exists before TYPE and
  // jsInfo are set.
  public static final BUxSetPropertyStepFactory INSTANCE = new BUxSetPropertyStepFactory();

  // Returns the cached TYPE, so the value is stable once the class has finished loading.
  @Override
  public Type getType()
  {
    return TYPE;
  }

  public static final Type TYPE = Sys.loadType(BUxSetPropertyStepFactory.class);

//////////////////////////////////////////////////////////////////////////////////////////
// Constructor
//////////////////////////////////////////////////////////////////////////////////////////

  private BUxSetPropertyStepFactory() {}

//////////////////////////////////////////////////////////////////////////////////////////
// Methods
//////////////////////////////////////////////////////////////////////////////////////////

  /**
   * Get the JsInfo.
   */
  @Override
  public JsInfo getJsInfo(Context cx)
  {
    // The Context is not consulted: the same JsInfo is returned whatever context is passed.
    return jsInfo;
  }

//////////////////////////////////////////////////////////////////////////////////////////
// Attributes
//////////////////////////////////////////////////////////////////////////////////////////

  private static final JsInfo jsInfo = JsInfo.make(
      BOrd.make("module://provisioningNiagara/rc/baja/SetPropertyStepFactory.js"),
      BProvisioningNiagaraJsBuild.TYPE
  );
}
