/*
 * Singleton factory offered as the agent for SetPlatformCredentialsJobStep and
 * SetPlatformCredentialsStepFactory. Its job-step factory role is limited to returning a JsInfo
 * that names SetPlatformCredentialsStepFactory.js; the Type and JsInfo are both static and fixed.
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
 * Both entries use the module:TypeName form, and this factory is offered as an agent for either
 * type.
 */
@NiagaraType(
  agent = @AgentOn(
    types = { "provisioningNiagara:SetPlatformCredentialsJobStep", "provisioningNiagara:SetPlatformCredentialsStepFactory" }
  )
)
@NiagaraSingleton
public final class BUxSetPlatformCredentialsStepFactory extends BSingleton
 implements BIUxJobStepFactory
{

  // Created during class initialization, ahead of TYPE; the private constructor keeps this the
  // only instance.
  public static final BUxSetPlatformCredentialsStepFactory INSTANCE = new BUxSetPlatformCredentialsStepFactory();

  @Override
  public Type getType()
  {
    return TYPE;
  }

  public static final Type TYPE = Sys.loadType(BUxSetPlatformCredentialsStepFactory.class);

//////////////////////////////////////////////////////////////////////////
// Constructor
//////////////////////////////////////////////////////////////////////////

  private BUxSetPlatformCredentialsStepFactory() {}

//////////////////////////////////////////////////////////////////////////
// Methods
//////////////////////////////////////////////////////////////////////////

  @Override
  public JsInfo getJsInfo(Context cx)
  {
    return jsInfo;
  }

  // Built once, after TYPE. The ord locates the script inside this module, and
  // BProvisioningNiagaraJsBuild.TYPE is passed as its build type.
  private static final JsInfo jsInfo = JsInfo.make(
    BOrd.make("module://provisioningNiagara/rc/baja/SetPlatformCredentialsStepFactory.js"),
    BProvisioningNiagaraJsBuild.TYPE
  );
}
