/*
 * Provides a singleton manager agent for web:WebProfileConfig components, whose behaviour lives in
 * a JavaScript module. getJsInfo always returns the same JsInfo, which points at that module
 * within the webEditors build.
 */
package com.tridium.webeditors.ux.wb.util;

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
import javax.baja.webeditors.mgr.BIJavaScriptMgrAgent;
import javax.baja.webeditors.ux.BWebEditorsJsBuild;

/**
 * The AgentOn entry registers this singleton as an agent on the web:WebProfileConfig type, so it
 * is looked up for components of that type.
 */
@NiagaraType(
  agent = @AgentOn(types = { "web:WebProfileConfig" })
)
@NiagaraSingleton
public class BWebProfileConfigMgrAgent extends BSingleton implements BIJavaScriptMgrAgent, BIOffline
{
  // Single shared instance used as the agent. The constructor is protected, which keeps other code
  // from making copies.
  public static final BWebProfileConfigMgrAgent INSTANCE = new BWebProfileConfigMgrAgent();

  public Type getType() { return TYPE; }

  public static final Type TYPE = Sys.loadType(BWebProfileConfigMgrAgent.class);

  protected BWebProfileConfigMgrAgent()
  {
  }

////////////////////////////////////////////////////////////////
// BIJavaScript
////////////////////////////////////////////////////////////////

  @Override
  public JsInfo getJsInfo(Context cx) {  return JS_INFO;  }
  // Module ord of the agent's script, linked to BWebEditorsJsBuild. The context argument of
  // getJsInfo is ignored.
  private static final JsInfo JS_INFO = JsInfo.make(BOrd.make("module://webEditors/rc/wb/util/webProfileConfigMgrAgent.js"), BWebEditorsJsBuild.TYPE);
  
}
