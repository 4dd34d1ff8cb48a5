/*
 * Registers a JavaScript field editor as the agent on baja:Time, offered in the mini form factor
 * and offline. Its script is compat/CompositeTimeEditor.js, not a file named after this class.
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

@NiagaraType(
  agent = @AgentOn(
    types = {
      "baja:Time"
    }
  )
)
@NiagaraSingleton
public class BTimeEditor 
  extends BSingleton 
  implements BIJavaScript, BIFormFactorMini, BIOffline
{
////////////////////////////////////////////////////////////////
// Fields
////////////////////////////////////////////////////////////////

  public static final BTimeEditor INSTANCE = new BTimeEditor();

  // The single Type for this class, resolved once and returned by getType.
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BTimeEditor.class);

////////////////////////////////////////////////////////////////
// Methods
////////////////////////////////////////////////////////////////

  protected BTimeEditor() {}

  // Returns the static JS_INFO for any context.
  public JsInfo getJsInfo(Context cx) { return JS_INFO; }

  // Initialized once, after INSTANCE. The module ord must match where the compat script lives in
  // webEditors.
  private static final JsInfo JS_INFO = JsInfo.make(

    BOrd.make("module://webEditors/rc/fe/baja/compat/CompositeTimeEditor.js"),
    BWebEditorsJsBuild.TYPE);

}
