/*
 * Acts as the manager agent on hierarchy:RoleHierarchies, with the annotation requiring the "W"
 * permission. Through BIJavaScriptMgrAgent it returns a fixed descriptor for a script under the
 * role subfolder.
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
 * BRoleHierarchiesMgrAgent acts as the manager for BRoleHierarchies
 */
@NiagaraType(agent = @AgentOn(types = {"hierarchy:RoleHierarchies"}, requiredPermissions = "W"))
@NiagaraSingleton
public class BRoleHierarchiesMgrAgent
  extends BSingleton
  implements BIJavaScriptMgrAgent, BIOffline
{
  // Created first in static initialization, ahead of TYPE and JS_INFO, so the constructor must not
  // read them.
  public static final BRoleHierarchiesMgrAgent INSTANCE = new BRoleHierarchiesMgrAgent();

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BRoleHierarchiesMgrAgent.class);

  // Protected; subclasses can construct their own instances.
  protected BRoleHierarchiesMgrAgent() {}

/////////////////////////////////////////////////////////////////
// BIJavaScriptMgrAgent
/////////////////////////////////////////////////////////////////
  @Override
  public JsInfo getJsInfo(Context cx)
  {
    // Same shared descriptor for every caller; cx is not consulted.
    return JS_INFO;
  }

  // Assigned at class load, after INSTANCE, so it is ready before any ordinary call to getJsInfo.
  private static final JsInfo JS_INFO = JsInfo.make(BOrd.make("module://webEditors/rc/wb/util/role/roleHierarchiesMgrAgent.js"), BWebEditorsJsBuild.TYPE);
}
