/*
 * Singleton job-step UX factory attached as an agent to SetStationConnectionCredentialsStep. Its
 * getJsInfo returns a fixed JsInfo naming SetStationConnectionCredentialsStepFactory.js under the
 * module's rc/baja folder, built together with BProvisioningNiagaraJsBuild.TYPE. No state changes
 * after class initialization.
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
 * The agent type spec here omits the JobStep suffix used elsewhere in this package, so it must be
 * kept exactly as the step type is registered.
 */
@NiagaraType(
  agent = @AgentOn(
    types = { "provisioningNiagara:SetStationConnectionCredentialsStep" }
  )
)
@NiagaraSingleton
public final class BUxSetStationConnectionCredentialsStepFactory extends BSingleton
 implements BIUxJobStepFactory
{

  // Constructed while the class initializes and before TYPE is assigned; the private constructor
  // prevents further instances.
  public static final BUxSetStationConnectionCredentialsStepFactory INSTANCE = new BUxSetStationConnectionCredentialsStepFactory();

  @Override
  public Type getType()
  {
    return TYPE;
  }

  // Sys.loadType ties this Java class to its registered type; getType would return null if called
  // before this assignment runs.
  public static final Type TYPE = Sys.loadType(BUxSetStationConnectionCredentialsStepFactory.class);

//////////////////////////////////////////////////////////////////////////////////////////
// Constructor
//////////////////////////////////////////////////////////////////////////////////////////

  private BUxSetStationConnectionCredentialsStepFactory() {}

//////////////////////////////////////////////////////////////////////////////////////////
// Methods
//////////////////////////////////////////////////////////////////////////////////////////

  /**
   * Get the JsInfo.
   */
  @Override
  public JsInfo getJsInfo(Context cx)
  {
    // The context argument is unused, so every request receives the one shared JsInfo.
    return jsInfo;
  }

//////////////////////////////////////////////////////////////////////////////////////////
// Attributes
//////////////////////////////////////////////////////////////////////////////////////////

  private static final JsInfo jsInfo = JsInfo.make(
    BOrd.make("module://provisioningNiagara/rc/baja/SetStationConnectionCredentialsStepFactory.js"),
    BProvisioningNiagaraJsBuild.TYPE
  );
}
