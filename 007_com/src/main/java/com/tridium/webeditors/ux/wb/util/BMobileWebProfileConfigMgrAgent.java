/*
 * Serves as the manager agent on web:MobileWebProfileConfig. It implements BIJavaScriptMgrAgent
 * instead of BIJavaScript, and its getJsInfo returns one fixed descriptor for the manager agent
 * script.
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
 * BMobileWebProfileConfigMgrAgent acts as the manager for BMobileWebProfileConfig
 */
@NiagaraType(agent = @AgentOn(types = {"web:MobileWebProfileConfig"}))
@NiagaraSingleton
public class BMobileWebProfileConfigMgrAgent
  extends BSingleton
  implements BIJavaScriptMgrAgent, BIOffline
{
  // Created before TYPE and JS_INFO are assigned; the constructor must keep from reading them.
  public static final BMobileWebProfileConfigMgrAgent INSTANCE = new BMobileWebProfileConfigMgrAgent();

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BMobileWebProfileConfigMgrAgent.class);

  // Protected, allowing subclasses to make further instances.
  protected BMobileWebProfileConfigMgrAgent() {}

/////////////////////////////////////////////////////////////////
// BIJavaScriptMgrAgent
/////////////////////////////////////////////////////////////////
  @Override
  public JsInfo getJsInfo(Context cx)
  {
    // Returns the shared descriptor; the context has no effect on the result.
    return JS_INFO;
  }

  // Assigned during class initialization, after INSTANCE, so any call made during construction
  // would return null rather than this descriptor.
  private static final JsInfo JS_INFO = JsInfo.make(BOrd.make("module://webEditors/rc/wb/util/mobileWebProfileConfigMgrAgent.js"), BWebEditorsJsBuild.TYPE);
}
