/*
 * Gives baja:Unit values a browser-side field editor. The framework finds this singleton as an
 * agent on that type and calls getJsInfo to learn which JavaScript module to load; the Java side
 * holds no editing logic.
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
  agent = { @AgentOn(types = {"baja:Unit"} ) }
)
@NiagaraSingleton
public class BUnitEditor extends BSingleton implements BIJavaScript, BIFormFactorMini, BIOffline
{
////////////////////////////////////////////////////////////////
// BObject
////////////////////////////////////////////////////////////////

  public static final BUnitEditor INSTANCE = new BUnitEditor();

  @Override
  public Type getType() { return TYPE; }
  // TYPE is loaded once, right after INSTANCE is built, and getType on any instance returns this
  // same object.
  public static final Type TYPE = Sys.loadType(BUnitEditor.class);

////////////////////////////////////////////////////////////////
// Constructor
////////////////////////////////////////////////////////////////

  protected BUnitEditor()
  {
  }

///////////////////////////////////////////////////////////////////
// BIJavaScript
///////////////////////////////////////////////////////////////////

  @Override
  public JsInfo getJsInfo(Context cx) {
    // Hands back the same JsInfo for every context, since it is made once when the class loads and
    // never rebuilt.
    return JS_INFO;
  }

  private static final JsInfo JS_INFO = JsInfo.make(
    BOrd.make("module://webEditors/rc/fe/baja/UnitEditor.js"),
    BWebEditorsJsBuild.TYPE);

}
