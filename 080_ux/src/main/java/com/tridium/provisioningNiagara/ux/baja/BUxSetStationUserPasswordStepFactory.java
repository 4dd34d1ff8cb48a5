/*
 * Singleton job-step UX factory offered as the agent for SetStationUserPasswordJobStep and
 * SetStationUserPasswordStepFactory. Its getJsInfo gives back one static JsInfo that points at
 * SetStationUserPasswordStepFactory.js.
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
 * Listing both type specs lets the job step type and the step factory type each resolve to this
 * agent.
 */
@NiagaraType(
  agent = @AgentOn(
    types = { "provisioningNiagara:SetStationUserPasswordJobStep", "provisioningNiagara:SetStationUserPasswordStepFactory" }
  )
)
@NiagaraSingleton
public final class BUxSetStationUserPasswordStepFactory extends BSingleton
 implements BIUxJobStepFactory
{

  // The single instance; the constructor is private, so callers reuse this field.
  public static final BUxSetStationUserPasswordStepFactory INSTANCE = new BUxSetStationUserPasswordStepFactory();

  @Override
  public Type getType()
  {
    return TYPE;
  }

  public static final Type TYPE = Sys.loadType(BUxSetStationUserPasswordStepFactory.class);

//////////////////////////////////////////////////////////////////////////
// Constructor
//////////////////////////////////////////////////////////////////////////

  private BUxSetStationUserPasswordStepFactory() {}

//////////////////////////////////////////////////////////////////////////
// Methods
//////////////////////////////////////////////////////////////////////////

  @Override
  public JsInfo getJsInfo(Context cx)
  {
    return jsInfo;
  }

  // Set once, after INSTANCE and TYPE. The ord names the script within this module, and
  // BProvisioningNiagaraJsBuild.TYPE is supplied as its build.
  private static final JsInfo jsInfo = JsInfo.make(
    BOrd.make("module://provisioningNiagara/rc/baja/SetStationUserPasswordStepFactory.js"),
    BProvisioningNiagaraJsBuild.TYPE
  );
}
