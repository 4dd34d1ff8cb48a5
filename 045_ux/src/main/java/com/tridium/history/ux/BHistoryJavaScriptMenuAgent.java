/*
 * Attaches a menu script to history:IHistory objects. The agent implements BIJavaScriptMenuAgent,
 * and its only work is to return a JsInfo that names historyMenuAgent.js inside the
 * BHistoryJsBuild bundle.
 */
package com.tridium.history.ux;

import javax.baja.naming.BOrd;
import javax.baja.nre.annotations.AgentOn;
import javax.baja.nre.annotations.NiagaraSingleton;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BSingleton;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.web.js.JsInfo;
import javax.baja.webeditors.menu.BIJavaScriptMenuAgent;

@NiagaraType(agent = @AgentOn(types = "history:IHistory"))
@NiagaraSingleton
public class BHistoryJavaScriptMenuAgent extends BSingleton implements BIJavaScriptMenuAgent {

////////////////////////////////////////////////////////////////
// Singleton
////////////////////////////////////////////////////////////////

  public Type getType() { return TYPE; }
  /**
   * Declared before INSTANCE, so TYPE is already set when the instance is built.
   */
  public static final Type TYPE = Sys.loadType(BHistoryJavaScriptMenuAgent.class);

  public static final BHistoryJavaScriptMenuAgent INSTANCE = new BHistoryJavaScriptMenuAgent();

  /**
   * The constructor is protected rather than private and the class is not final. A subclass, or
   * another class in this package, can therefore create further instances; INSTANCE is the one
   * this class publishes.
   */
  protected BHistoryJavaScriptMenuAgent() {}

////////////////////////////////////////////////////////////////
// BIJavaScriptMenuAgent Implementation
////////////////////////////////////////////////////////////////

  public JsInfo getJsInfo(Context cx) { return JS_INFO; }

////////////////////////////////////////////////////////////////
// Attributes
////////////////////////////////////////////////////////////////

  private static final JsInfo JS_INFO =
    JsInfo.make(
      BOrd.make("module://history/rc/wb/menu/historyMenuAgent.js"),
      BHistoryJsBuild.TYPE);
}
