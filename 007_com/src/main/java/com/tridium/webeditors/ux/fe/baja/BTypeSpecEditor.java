/*
 * Gives baja:TypeSpec values a browser-side field editor. As a singleton agent on that type, it
 * does nothing but answer getJsInfo with the JavaScript module that shows and edits the value.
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
  agent = { @AgentOn(types = {"baja:TypeSpec"} ) }
)
@NiagaraSingleton
public class BTypeSpecEditor extends BSingleton implements BIJavaScript, BIFormFactorMini, BIOffline
{
////////////////////////////////////////////////////////////////
// BObject
////////////////////////////////////////////////////////////////

  public static final BTypeSpecEditor INSTANCE = new BTypeSpecEditor();

  @Override
  public Type getType() { return TYPE; }
  // INSTANCE is made before TYPE and JS_INFO are assigned, which works because the empty
  // constructor uses neither.
  public static final Type TYPE = Sys.loadType(BTypeSpecEditor.class);

////////////////////////////////////////////////////////////////
// Constructor
////////////////////////////////////////////////////////////////

  protected BTypeSpecEditor()
  {
  }

///////////////////////////////////////////////////////////////////
// BIJavaScript
///////////////////////////////////////////////////////////////////

  @Override
  public JsInfo getJsInfo(Context cx) {
    // Returns the one JsInfo shared by all callers; because it is built once at class load, the
    // context cannot change which script is named.
    return JS_INFO;
  }

  private static final JsInfo JS_INFO = JsInfo.make(
    BOrd.make("module://webEditors/rc/fe/baja/TypeSpecEditor.js"),
    BWebEditorsJsBuild.TYPE);

}
