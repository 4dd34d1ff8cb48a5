/*
 * Supplies the context menu for any baja:INavNode in the browser. As a singleton agent on that
 * type, it answers getJsInfo with the JavaScript module that holds the menu logic. Its protected
 * constructor leaves room for subclasses, while INSTANCE is the shared object.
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
 * Context Menu Agent for Baja Nav Nodes
 */
@NiagaraType(
  agent = { @AgentOn( types = "baja:INavNode") }
)
@NiagaraSingleton
public class BNavNodeJavaScriptMenuAgent extends BSingleton implements BIJavaScriptMenuAgent, BIOffline
{
  ///////////////////////////////////////////////////////////////////
// BObject
///////////////////////////////////////////////////////////////////

  public static final BNavNodeJavaScriptMenuAgent INSTANCE = new BNavNodeJavaScriptMenuAgent();

  @Override
  public Type getType() { return TYPE; }
  // Statics start top to bottom, so INSTANCE exists before TYPE and JS_INFO; the empty constructor
  // reads neither.
  public static final Type TYPE = Sys.loadType(BNavNodeJavaScriptMenuAgent.class);

////////////////////////////////////////////////////////////////
// Constructor
////////////////////////////////////////////////////////////////

  protected BNavNodeJavaScriptMenuAgent()
  {
  }

///////////////////////////////////////////////////////////////////
// BIJavaScript
///////////////////////////////////////////////////////////////////

  @Override
  public JsInfo getJsInfo(Context cx) { return JS_INFO; }

  // One JsInfo is made at class load and handed back for every context.
  private static final JsInfo JS_INFO = JsInfo.make(
    BOrd.make("module://webEditors/rc/wb/menu/navMenuAgent.js"),
    BWebEditorsJsBuild.TYPE);

}
