/*
 * Supplies the editor for baja:DynamicEnum values, bound to that type through the AgentOn
 * annotation; it keeps no state and does no work per call. Its one behaviour is getJsInfo, which
 * hands back a single JsInfo naming the browser-side script that does the editing.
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
 * BDynamicEnumEditor.
 */
@NiagaraType(
  agent = @AgentOn(
    types = { "baja:DynamicEnum" }
  )
)
@NiagaraSingleton
public class BDynamicEnumEditor extends BSingleton implements BIJavaScript, BIFormFactorMini, BIOffline
{
  // Created before TYPE and JS_INFO are set, since static fields initialize in source order; the
  // empty constructor reads neither, so this order causes no trouble.
  public static final BDynamicEnumEditor INSTANCE = new BDynamicEnumEditor();
  
/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BDynamicEnumEditor.class);

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

  protected BDynamicEnumEditor() {}

  // Ignores the context, so every caller, whatever it passes, receives the same JsInfo object.
  @Override
  public JsInfo getJsInfo(Context cx)
  {
    return JS_INFO;
  }

  // Built once at class load: DynamicEnumEditor.js in the webEditors module, paired with the
  // BWebEditorsJsBuild type.
  private static final JsInfo JS_INFO = JsInfo.make
  (
    BOrd.make( "module://webEditors/rc/fe/baja/DynamicEnumEditor.js" ), 
    BWebEditorsJsBuild.TYPE
  );
}
