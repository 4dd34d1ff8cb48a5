/*
 * Serves as the editor for baja:FrozenEnum values, attached through AgentOn and declared mini form
 * factor and offline. Like the other editors here, it answers getJsInfo with one shared reference
 * to its browser script. It also publishes a string key constant for use by other code.
 */
package com.tridium.webeditors.ux.fe.baja;

import javax.baja.naming.BOrd;
import javax.baja.nre.annotations.AgentOn;
import javax.baja.nre.annotations.NiagaraSingleton;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BSingleton;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.web.BIFormFactorMini;
import javax.baja.web.BIOffline;
import javax.baja.web.js.BIJavaScript;
import javax.baja.web.js.JsInfo;
import javax.baja.webeditors.ux.BWebEditorsJsBuild;

/**
 * BFrozenEnumEditor.
 */
@NiagaraType(
  agent = @AgentOn(
    types = { "baja:FrozenEnum" }
  )
)
@NiagaraSingleton
public class BFrozenEnumEditor extends BSingleton implements BIJavaScript, BIFormFactorMini, BIOffline
{
  // Shared instance, made when the class initializes; the empty constructor means field order does
  // not matter for it.
  public static final BFrozenEnumEditor INSTANCE = new BFrozenEnumEditor();

  // Public key string "uxValidOptions"; this class never reads it itself.
  public static final String UX_VALID_OPTIONS = "uxValidOptions";

/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BFrozenEnumEditor.class);

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

  protected BFrozenEnumEditor() {}
    
  // The context is ignored; every call yields the same JsInfo.
  @Override
  public JsInfo getJsInfo(Context cx)
  {
    return JS_INFO;
  }

  // Points at FrozenEnumEditor.js from the webEditors module, with the BWebEditorsJsBuild type.
  private static final JsInfo JS_INFO = JsInfo.make
  (
    BOrd.make("module://webEditors/rc/fe/baja/FrozenEnumEditor.js"), 
    BWebEditorsJsBuild.TYPE
  );
}
