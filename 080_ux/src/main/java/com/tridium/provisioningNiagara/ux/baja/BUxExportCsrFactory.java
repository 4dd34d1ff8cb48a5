/*
 * Acts as a singleton UX factory that the agent annotation attaches to two types: the CSR export
 * job step and the CSR export factory. For either type, getJsInfo returns the same precomputed
 * JavaScript module reference.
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
 * Both listed types resolve to this one factory, so a change to the script affects both.
 */
@NiagaraType(
  agent = @AgentOn(types = {"provisioningNiagara:ExportCsrJobStep", "provisioningNiagara:ExportCsrFactory"})
)
@NiagaraSingleton
public final class BUxExportCsrFactory extends BSingleton
  implements BIUxJobStepFactory
{

////////////////////////////////////////////////////////////////
// Singleton
////////////////////////////////////////////////////////////////

  public static final BUxExportCsrFactory INSTANCE = new BUxExportCsrFactory();

////////////////////////////////////////////////////////////////
// Implementation
////////////////////////////////////////////////////////////////

  @Override
  public JsInfo getJsInfo(Context cx)
  {
    // The result does not depend on cx; the same JsInfo is returned on every call.
    return jsInfo;
  }

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  @Override
  public Type getType() { return TYPE; }
  // TYPE is assigned after INSTANCE has already been constructed, because static initializers run
  // top to bottom.
  public static final Type TYPE = Sys.loadType(BUxExportCsrFactory.class);

  // This constructor is private so that INSTANCE stays the only instance. It must stay free of any
  // use of jsInfo, which is unset at that point.
  private BUxExportCsrFactory() {}

  // The module ord is resolved in the provisioningNiagara module and tied to
  // BProvisioningNiagaraJsBuild.
  private static final JsInfo jsInfo = JsInfo.make(BOrd.make("module://provisioningNiagara/rc/baja/ExportCsrFactory.js"),
    BProvisioningNiagaraJsBuild.TYPE);
}
