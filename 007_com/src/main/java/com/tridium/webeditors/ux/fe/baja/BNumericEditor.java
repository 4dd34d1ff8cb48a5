/*
 * Serves as the single editor for both baja:Double and baja:Float values, since its AgentOn
 * annotation names both. It is declared mini form factor and offline. Through getJsInfo it returns
 * one fixed reference to NumericEditor.js, which handles the editing in the browser.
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
 * BNumericEditor.
 */
@NiagaraType(
  agent = @AgentOn(
    types = { "baja:Double", "baja:Float" }
  )
)
@NiagaraSingleton
public class BNumericEditor extends BSingleton implements BIJavaScript, BIFormFactorMini, BIOffline
{
  // Shared instance used for both bound floating-point types.
  public static final BNumericEditor INSTANCE = new BNumericEditor();
  
/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BNumericEditor.class);

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

  protected BNumericEditor() {}

  // The context is ignored, so Double and Float callers get the same object.
  @Override
  public JsInfo getJsInfo(Context cx)
  {
    return JS_INFO;
  }

  // Made once at class load: NumericEditor.js in the webEditors module with the BWebEditorsJsBuild
  // type.
  private static final JsInfo JS_INFO = JsInfo.make
  (
    BOrd.make( "module://webEditors/rc/fe/baja/NumericEditor.js" ), 
    BWebEditorsJsBuild.TYPE
  );
}
