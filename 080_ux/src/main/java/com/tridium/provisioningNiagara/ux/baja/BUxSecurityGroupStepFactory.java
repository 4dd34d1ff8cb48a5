/*
 * Defines a singleton UX job step factory that returns one fixed JavaScript module reference from
 * getJsInfo. Unlike an agent-annotated factory, it declares no agent types, so nothing here
 * attaches it to a step type.
 */
package com.tridium.provisioningNiagara.ux.baja;

import com.tridium.provisioningNiagara.ux.BProvisioningNiagaraJsBuild;

import javax.baja.batchJob.ux.BIUxJobStepFactory;
import javax.baja.naming.BOrd;
import javax.baja.nre.annotations.NiagaraSingleton;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BSingleton;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.web.js.JsInfo;

@NiagaraType
@NiagaraSingleton
public final class BUxSecurityGroupStepFactory extends BSingleton
  implements BIUxJobStepFactory
{

////////////////////////////////////////////////////////////////
// Singleton
////////////////////////////////////////////////////////////////

  public static final BUxSecurityGroupStepFactory INSTANCE = new BUxSecurityGroupStepFactory();

////////////////////////////////////////////////////////////////
// Implementation
////////////////////////////////////////////////////////////////

  @Override
  public JsInfo getJsInfo(Context cx)
  {
    // cx is ignored, so the same JsInfo is returned on every call.
    return jsInfo;
  }

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  @Override
  public Type getType() { return TYPE; }
  /**
   * INSTANCE is declared earlier, so it is constructed before this Type is loaded.
   */
  public static final Type TYPE = Sys.loadType(BUxSecurityGroupStepFactory.class);

  /**
   * This constructor is private to keep INSTANCE unique, and it must not read jsInfo, which is
   * assigned later.
   */
  private BUxSecurityGroupStepFactory() {}

  /**
   * Binds the security group script ord to BProvisioningNiagaraJsBuild.
   */
  private static final JsInfo jsInfo = JsInfo.make(BOrd.make("module://provisioningNiagara/rc/baja/SecurityGroupStepFactory.js"),
    BProvisioningNiagaraJsBuild.TYPE);
}
