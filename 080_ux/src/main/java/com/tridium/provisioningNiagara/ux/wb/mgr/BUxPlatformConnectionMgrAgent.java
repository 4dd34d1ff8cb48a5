/*
 * Supplies the JavaScript manager agent for the provisioningNiagara:PlatformConnection type. One
 * instance, INSTANCE, is registered through the agent annotation. getJsInfo, needed by
 * BIJavaScriptMgrAgent, returns a JsInfo fixed at class initialization. The class also implements
 * BIOffline.
 */
package com.tridium.provisioningNiagara.ux.wb.mgr;

import com.tridium.provisioningNiagara.ux.BProvisioningNiagaraJsBuild;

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

/**
 * This class lists a single agent target, given as a plain string rather than an array. Unlike the
 * other classes in the document, it is not final and its constructor is protected.
 */
@NiagaraType(agent=@AgentOn(types="provisioningNiagara:PlatformConnection"))
@NiagaraSingleton
public class BUxPlatformConnectionMgrAgent
    extends BSingleton
    implements BIJavaScriptMgrAgent,
    BIOffline
{
  /*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

////////////////////////////////////////////////////////////////
// Constructor
////////////////////////////////////////////////////////////////

  /**
   * Constructor
   */
  protected BUxPlatformConnectionMgrAgent() {}

////////////////////////////////////////////////////////////////
// Singleton
////////////////////////////////////////////////////////////////

  public static final BUxPlatformConnectionMgrAgent INSTANCE = new BUxPlatformConnectionMgrAgent();

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  public Type getType() { return TYPE; }
  /**
   * INSTANCE is assigned before TYPE because static fields initialize top to bottom. The protected
   * constructor is empty, so it does not read TYPE.
   */
  public static final Type TYPE = Sys.loadType(BUxPlatformConnectionMgrAgent.class);

  /*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

  ////////////////////////////////////////////////////////////////
  // JavaScript
  ////////////////////////////////////////////////////////////////
  public JsInfo getJsInfo(Context cx) {
    // The Context is not consulted, and the shared JsInfo comes back on every call.
    return JS_INFO;
  }
  /**
   * The ORD names platformConnectionMgrAgent.js under rc/wb/mgr and must match that file's
   * location. The build type ties the script to the module's JavaScript build.
   */
  private static final JsInfo JS_INFO = JsInfo.make(BOrd.make("module://provisioningNiagara/rc/wb/mgr/platformConnectionMgrAgent.js"), BProvisioningNiagaraJsBuild.TYPE);


}
