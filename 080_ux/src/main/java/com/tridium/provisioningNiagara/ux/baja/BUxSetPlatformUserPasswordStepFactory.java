/*
 * Singleton job-step UX factory bound as an agent to SetPlatformUserPasswordJobStep and
 * SetPlatformUserPasswordStepFactory. Every getJsInfo call returns the same static JsInfo, which
 * points at SetPlatformUserPasswordStepFactory.js in the module's rc/baja folder.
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
 * Two type specs are listed, so the agent lookup for either the job step or its step factory type
 * reaches this class.
 */
@NiagaraType(
agent = @AgentOn(
    types = { "provisioningNiagara:SetPlatformUserPasswordJobStep", "provisioningNiagara:SetPlatformUserPasswordStepFactory" }
)
)
@NiagaraSingleton
public final class BUxSetPlatformUserPasswordStepFactory extends BSingleton
 implements BIUxJobStepFactory
{

  // This is the shared instance; outside code cannot construct another because the constructor is
  // private.
  public static final BUxSetPlatformUserPasswordStepFactory INSTANCE = new BUxSetPlatformUserPasswordStepFactory();

  @Override
  public Type getType()
  {
    return TYPE;
  }

  public static final Type TYPE = Sys.loadType(BUxSetPlatformUserPasswordStepFactory.class);

//////////////////////////////////////////////////////////////////////////
// Constructor
//////////////////////////////////////////////////////////////////////////

  private BUxSetPlatformUserPasswordStepFactory() {}

//////////////////////////////////////////////////////////////////////////
// Methods
//////////////////////////////////////////////////////////////////////////

  @Override
  public JsInfo getJsInfo(Context cx)
  {
    return jsInfo;
  }

  // Initialized last among the statics. Renaming or moving the script file means changing this
  // module ord to match.
  private static final JsInfo jsInfo = JsInfo.make(
    BOrd.make("module://provisioningNiagara/rc/baja/SetPlatformUserPasswordStepFactory.js"),
    BProvisioningNiagaraJsBuild.TYPE
  );
}
