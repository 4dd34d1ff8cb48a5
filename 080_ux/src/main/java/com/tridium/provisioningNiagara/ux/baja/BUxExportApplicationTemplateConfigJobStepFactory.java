/*
 * Registers a singleton as the UX job step factory for the
 * provisioningNiagara:ExportApplicationTemplateConfigJobStep type. It hands out one fixed
 * JavaScript module reference for that type, and its state does not change after class
 * initialization.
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
 * Only one agent type is listed, so this factory is offered for that step type alone.
 */
@NiagaraType(
  agent = @AgentOn(types = {"provisioningNiagara:ExportApplicationTemplateConfigJobStep"})
)
@NiagaraSingleton
public final class BUxExportApplicationTemplateConfigJobStepFactory extends BSingleton
  implements BIUxJobStepFactory
{

////////////////////////////////////////////////////////////////
// Singleton
////////////////////////////////////////////////////////////////

  public static final BUxExportApplicationTemplateConfigJobStepFactory INSTANCE = new BUxExportApplicationTemplateConfigJobStepFactory();

////////////////////////////////////////////////////////////////
// Implementation
////////////////////////////////////////////////////////////////

  @Override
  public JsInfo getJsInfo(Context cx)
  {
    // The Context is ignored, so every call returns the same JsInfo, which is built once when the
    // class is initialized.
    return jsInfo;
  }

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  @Override
  public Type getType() { return TYPE; }
  // Static fields initialize in textual order, so INSTANCE above is created before TYPE and jsInfo
  // are set.
  public static final Type TYPE = Sys.loadType(BUxExportApplicationTemplateConfigJobStepFactory.class);

  // The constructor must not read TYPE or jsInfo, because both are still null while INSTANCE is
  // being built.
  private BUxExportApplicationTemplateConfigJobStepFactory() {}

  // Binds the script ord to the BProvisioningNiagaraJsBuild type, the build the module belongs to.
  private static final JsInfo jsInfo = JsInfo.make(BOrd.make("module://provisioningNiagara/rc/baja/ExportApplicationTemplateConfigJobStepFactory.js"),
    BProvisioningNiagaraJsBuild.TYPE);
}
