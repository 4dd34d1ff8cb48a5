/*
 * Registers a singleton as the UX factory for the provisioningNiagara:RemoveStationUserStep type.
 * getJsInfo answers every request with one JavaScript module reference that is fixed at class
 * initialization, so the factory holds no changing state.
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
 * Only the station user removal step is listed as an agent type here.
 */
@NiagaraType(
  agent = @AgentOn(types = {"provisioningNiagara:RemoveStationUserStep"})
)
@NiagaraSingleton
public final class BUxRemoveStationUserStepFactory extends BSingleton
  implements BIUxJobStepFactory
{

////////////////////////////////////////////////////////////////
// Singleton
////////////////////////////////////////////////////////////////

  public static final BUxRemoveStationUserStepFactory INSTANCE = new BUxRemoveStationUserStepFactory();

////////////////////////////////////////////////////////////////
// Implementation
////////////////////////////////////////////////////////////////

  @Override
  public JsInfo getJsInfo(Context cx)
  {
    // cx is ignored, and every caller receives the same JsInfo object.
    return jsInfo;
  }

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  @Override
  public Type getType() { return TYPE; }
  // INSTANCE is constructed before this line runs, because static initializers execute top to
  // bottom.
  public static final Type TYPE = Sys.loadType(BUxRemoveStationUserStepFactory.class);

  // The private constructor keeps INSTANCE unique. Both TYPE and jsInfo are still null when it is
  // invoked.
  private BUxRemoveStationUserStepFactory() {}

  // Binds the station user removal script to BProvisioningNiagaraJsBuild.
  private static final JsInfo jsInfo = JsInfo.make(BOrd.make("module://provisioningNiagara/rc/baja/RemoveStationUserStepFactory.js"),
    BProvisioningNiagaraJsBuild.TYPE);
}
