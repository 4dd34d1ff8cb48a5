/*
 * Registers a singleton factory as the agent on the provisioningNiagara:ProvisioningBackupStep
 * type. For that step, getJsInfo returns a JavaScript module reference that is fixed when the
 * class is initialized and never changes.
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
 * Only the backup step type is listed, so the factory is offered for that type alone.
 */
@NiagaraType(
  agent = @AgentOn(types = {"provisioningNiagara:ProvisioningBackupStep"})
)
@NiagaraSingleton
public final class BUxProvisioningBackupFactory extends BSingleton
  implements BIUxJobStepFactory
{

////////////////////////////////////////////////////////////////
// Singleton
////////////////////////////////////////////////////////////////

  public static final BUxProvisioningBackupFactory INSTANCE = new BUxProvisioningBackupFactory();

////////////////////////////////////////////////////////////////
// Implementation
////////////////////////////////////////////////////////////////

  @Override
  public JsInfo getJsInfo(Context cx)
  {
    // Every call returns the same cached JsInfo, whatever Context is supplied.
    return jsInfo;
  }

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  @Override
  public Type getType() { return TYPE; }
  // Set after INSTANCE is created, because static initializers run in source order.
  public static final Type TYPE = Sys.loadType(BUxProvisioningBackupFactory.class);

  // This constructor is private to keep a single INSTANCE, and it runs while TYPE and jsInfo are
  // still unset.
  private BUxProvisioningBackupFactory() {}

  // Pairs the backup script ord with the BProvisioningNiagaraJsBuild type.
  private static final JsInfo jsInfo = JsInfo.make(BOrd.make("module://provisioningNiagara/rc/baja/ProvisioningBackupFactory.js"),
    BProvisioningNiagaraJsBuild.TYPE);
}
