/*
 * Gives baja:UsernameAndPassword values a browser-side field editor. As a singleton agent on that
 * type, it answers getJsInfo with the JavaScript module that edits the credentials. It also
 * carries the BIUserCredentialsEditor interface alongside the mini and offline ones.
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
  agent = { @AgentOn(types = {"baja:UsernameAndPassword"} ) }
)
@NiagaraSingleton
public class BUsernameAndPasswordEditor extends BSingleton implements BIJavaScript, BIFormFactorMini, BIOffline, BIUserCredentialsEditor
{
////////////////////////////////////////////////////////////////
// BObject
////////////////////////////////////////////////////////////////

  public static final BUsernameAndPasswordEditor INSTANCE = new BUsernameAndPasswordEditor();

  @Override
  public Type getType() { return TYPE; }
  // INSTANCE is built before TYPE and JS_INFO are set; the empty constructor reads neither, so the
  // order causes no trouble.
  public static final Type TYPE = Sys.loadType(BUsernameAndPasswordEditor.class);

////////////////////////////////////////////////////////////////
// Constructor
////////////////////////////////////////////////////////////////

  protected BUsernameAndPasswordEditor()
  {
  }

///////////////////////////////////////////////////////////////////
// BIJavaScript
///////////////////////////////////////////////////////////////////

  @Override
  public JsInfo getJsInfo(Context cx) {
    // Ignores the context and returns the single JsInfo built at class load.
    return JS_INFO;
  }

  private static final JsInfo JS_INFO = JsInfo.make(
    BOrd.make("module://webEditors/rc/fe/baja/UsernameAndPasswordEditor.js"),
    BWebEditorsJsBuild.TYPE);
}
