/*
 * Singleton job-step UX factory registered as the agent for SetupReciprocalConnectionStep. Its
 * getJsInfo answers with one static JsInfo that names SetupReciprocalConnectionStepFactory.js in
 * this module's rc/baja folder, paired with BProvisioningNiagaraJsBuild.TYPE. Nothing is computed
 * per call.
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
 * The single type spec lacks a JobStep suffix and must match the step's registered name exactly
 * for this agent to apply.
 */
@NiagaraType(
  agent = @AgentOn(types = { "provisioningNiagara:SetupReciprocalConnectionStep" })
)
@NiagaraSingleton
public final class BUxSetupReciprocalConnectionStepFactory extends BSingleton
        implements BIUxJobStepFactory
{
  // Sole instance, built during class initialization before TYPE is assigned; the constructor is
  // private.
  public static final BUxSetupReciprocalConnectionStepFactory INSTANCE = new BUxSetupReciprocalConnectionStepFactory();

  // Returns the cached TYPE, which is fixed once loading completes.
  @Override
  public Type getType()
  {
    return TYPE;
  }

  // Sys.loadType links this Java class to its registered type, and the result is stored once here.
  public static final Type TYPE = Sys.loadType(BUxSetupReciprocalConnectionStepFactory.class);

//////////////////////////////////////////////////////////////////////////////////////////
// Constructor
//////////////////////////////////////////////////////////////////////////////////////////

  private BUxSetupReciprocalConnectionStepFactory() {}

//////////////////////////////////////////////////////////////////////////////////////////
// Methods
//////////////////////////////////////////////////////////////////////////////////////////

  /**
   * Get the JsInfo.
   */
  @Override
  public JsInfo getJsInfo(Context cx)
  {
    // The context argument is ignored, so all callers receive the same JsInfo.
    return jsInfo;
  }

//////////////////////////////////////////////////////////////////////////////////////////
// Attributes
//////////////////////////////////////////////////////////////////////////////////////////

  private static final JsInfo jsInfo = JsInfo.make(
          BOrd.make("module://provisioningNiagara/rc/baja/SetupReciprocalConnectionStepFactory.js"),
          BProvisioningNiagaraJsBuild.TYPE
  );
}
