/*
 * Singleton view agent on baja:Component and workbench:PropertySheet, requiring the "r"
 * permission, and drawn in the browser by the MultiSheet JavaScript module. Its Java side only
 * supplies that module's JsInfo. BIFormFactorMax and BIOffline add no methods to this class.
 */
package com.tridium.webeditors.ux.views;

import javax.baja.naming.BOrd;
import javax.baja.nre.annotations.AgentOn;
import javax.baja.nre.annotations.NiagaraSingleton;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BSingleton;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.web.BIFormFactorMax;
import javax.baja.web.BIOffline;
import javax.baja.web.js.BIJavaScript;
import javax.baja.web.js.JsInfo;
import javax.baja.webeditors.ux.BWebEditorsJsBuild;

/**
 * JavaScript multi-sheet view, an agent on components and the workbench property sheet.
 */
@NiagaraType(
  agent = @AgentOn(
    types = {
      "baja:Component",
      "workbench:PropertySheet"
    },
    requiredPermissions = "r"
  )
)
@NiagaraSingleton
public class BMultiSheet extends BSingleton implements BIJavaScript, BIFormFactorMax, BIOffline
{

  // Shared instance; the constructor is protected.
  public static final BMultiSheet INSTANCE = new BMultiSheet();

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BMultiSheet.class);

  protected BMultiSheet()
  {
  }

  @Override
  public JsInfo getJsInfo(Context cx) { return JS_INFO; }
  // Built once at class load and returned by getJsInfo for every context.
  private static final JsInfo JS_INFO = JsInfo.make(BOrd.make("module://webEditors/rc/wb/MultiSheet.js"), BWebEditorsJsBuild.TYPE);

}
