/*
 * Supplies the context menu for baja:Component objects in the browser. As a singleton agent on
 * that type, it answers getJsInfo with the JavaScript module holding the menu actions. The
 * constructor is protected rather than private, so subclasses can be made, while INSTANCE stays
 * the one shared object.
 */
package com.tridium.webeditors.ux.menu;

import javax.baja.naming.BOrd;
import javax.baja.nre.annotations.AgentOn;
import javax.baja.nre.annotations.NiagaraSingleton;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BSingleton;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.web.BIOffline;
import javax.baja.web.js.JsInfo;
import javax.baja.webeditors.menu.BIJavaScriptMenuAgent;
import javax.baja.webeditors.ux.BWebEditorsJsBuild;

/**
 * Context Menu Agent for Baja Components
 */
@NiagaraType(
  agent = { @AgentOn( types = "baja:Component") }
)
@NiagaraSingleton
public class BComponentJavaScriptMenuAgent extends BSingleton implements BIJavaScriptMenuAgent, BIOffline
{
  ///////////////////////////////////////////////////////////////////
// BObject
///////////////////////////////////////////////////////////////////

  public static final BComponentJavaScriptMenuAgent INSTANCE = new BComponentJavaScriptMenuAgent();

  @Override
  public Type getType() { return TYPE; }
  // TYPE is assigned after INSTANCE is built; the empty constructor never reads it.
  public static final Type TYPE = Sys.loadType(BComponentJavaScriptMenuAgent.class);

  ///////////////////////////////////////////////////////////////////
// Constructor
///////////////////////////////////////////////////////////////////

  protected BComponentJavaScriptMenuAgent()
  {
  }

///////////////////////////////////////////////////////////////////
// BIJavaScript
///////////////////////////////////////////////////////////////////

  @Override
  public JsInfo getJsInfo(Context cx) { return JS_INFO; }

  // Built once at class load; getJsInfo returns it for every context.
  private static final JsInfo JS_INFO = JsInfo.make(
    BOrd.make("module://webEditors/rc/wb/menu/componentMenuAgent.js"),
    BWebEditorsJsBuild.TYPE);

}
