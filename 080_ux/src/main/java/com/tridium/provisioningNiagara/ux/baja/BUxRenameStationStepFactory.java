/*
 * Provides the singleton UX factory for the provisioningNiagara:RenameStationStep type, attached
 * to it by the agent annotation. getJsInfo returns the same JavaScript module reference on every
 * call, and that reference is set once when the class initializes.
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
 * A single agent type is registered, so only station rename steps use this factory.
 */
@NiagaraType(
  agent = @AgentOn(types = {"provisioningNiagara:RenameStationStep"})
)
@NiagaraSingleton
public final class BUxRenameStationStepFactory extends BSingleton
  implements BIUxJobStepFactory
{

////////////////////////////////////////////////////////////////
// Singleton
////////////////////////////////////////////////////////////////

  public static final BUxRenameStationStepFactory INSTANCE = new BUxRenameStationStepFactory();

////////////////////////////////////////////////////////////////
// Implementation
////////////////////////////////////////////////////////////////

  @Override
  public JsInfo getJsInfo(Context cx)
  {
    // The Context has no effect; the cached JsInfo is always returned.
    return jsInfo;
  }

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  @Override
  public Type getType() { return TYPE; }
  // Declared after INSTANCE, so the singleton is constructed before TYPE is loaded.
  public static final Type TYPE = Sys.loadType(BUxRenameStationStepFactory.class);

  // This constructor is private to keep one INSTANCE, and it must not reference jsInfo, which is
  // still unset.
  private BUxRenameStationStepFactory() {}

  // Pairs the rename script ord with the BProvisioningNiagaraJsBuild type.
  private static final JsInfo jsInfo = JsInfo.make(BOrd.make("module://provisioningNiagara/rc/baja/RenameStationStepFactory.js"),
    BProvisioningNiagaraJsBuild.TYPE);
}
