/*
 * Serves as the singleton UX factory for the provisioningNiagara:RobotJobStep type. The agent
 * annotation binds it to that type, and getJsInfo returns a JavaScript module reference that is
 * built once and never changed.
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
 * The single agent type confines this factory to robot job steps.
 */
@NiagaraType(
  agent = @AgentOn(types = {"provisioningNiagara:RobotJobStep"})
)
@NiagaraSingleton
public final class BUxRobotStepFactory extends BSingleton
  implements BIUxJobStepFactory
{

////////////////////////////////////////////////////////////////
// Singleton
////////////////////////////////////////////////////////////////

  public static final BUxRobotStepFactory INSTANCE = new BUxRobotStepFactory();

////////////////////////////////////////////////////////////////
// Implementation
////////////////////////////////////////////////////////////////

  @Override
  public JsInfo getJsInfo(Context cx)
  {
    // Returns the one shared JsInfo, ignoring cx.
    return jsInfo;
  }

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  @Override
  public Type getType() { return TYPE; }
  // Static initialization order means INSTANCE already exists when TYPE is loaded here.
  public static final Type TYPE = Sys.loadType(BUxRobotStepFactory.class);

  // The private constructor preserves the singleton. TYPE and jsInfo are null while it runs.
  private BUxRobotStepFactory() {}

  // Ties the robot step script to BProvisioningNiagaraJsBuild.
  private static final JsInfo jsInfo = JsInfo.make(BOrd.make("module://provisioningNiagara/rc/baja/RobotStepFactory.js"),
    BProvisioningNiagaraJsBuild.TYPE);
}
