/*
 * Adds context-menu behaviour for file:BogFile nodes in the browser. The framework finds this
 * agent on that type and loads the JavaScript module that getJsInfo names, which holds the menu
 * logic.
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
 * Context Menu behaviour for BogFile.
 */
@NiagaraType(
  agent = { @AgentOn( types = "file:BogFile")  }
)
@NiagaraSingleton
public final class BBogFileJavaScriptMenuAgent
  extends BSingleton
  implements BIJavaScriptMenuAgent, BIOffline
{
  // The class is final and its constructor private, so this field holds the only instance the code
  // can create.
  public static final BBogFileJavaScriptMenuAgent INSTANCE = new BBogFileJavaScriptMenuAgent();

  public JsInfo getJsInfo(Context cx) {
    // Every context gets the same JsInfo, built once at class load.
    return JS_INFO;
  }

  ///////////////////////////////////////////////////////////////////
// Fields
///////////////////////////////////////////////////////////////////

  private static final JsInfo JS_INFO = JsInfo.make(
    BOrd.make("module://webEditors/rc/wb/menu/bogFileMenuAgent.js"),
    BWebEditorsJsBuild.TYPE);

////////////////////////////////////////////////////////////////
// Constructors
////////////////////////////////////////////////////////////////

  private BBogFileJavaScriptMenuAgent()
  {
  }

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  public Type getType()
  {
    return TYPE;
  }

  // Declared last, so TYPE is set after INSTANCE and JS_INFO; neither the empty constructor nor
  // getJsInfo reads it.
  public static final Type TYPE = Sys.loadType(BBogFileJavaScriptMenuAgent.class);
}
