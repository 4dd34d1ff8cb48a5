/*
 * Singleton agent on baja:RoleService and wbutil:RoleManager, requiring the "W" permission, that
 * shows role management through the RoleManager JavaScript module. The Java class only reports
 * that module's JsInfo. Unlike the property sheets, it does not implement BIOffline.
 */
package com.tridium.webeditors.ux.views;

import javax.baja.naming.BOrd;
import javax.baja.nre.annotations.AgentOn;
import javax.baja.nre.annotations.NiagaraSingleton;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BSingleton;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.web.BIFormFactorMax;
import javax.baja.web.js.BIJavaScript;
import javax.baja.web.js.JsInfo;
import javax.baja.webeditors.ux.BWebEditorsJsBuild;

/**
 * This class proxies the classic wbutil:RoleManager agent in the chrome
 * framework.
 *
 */
@NiagaraType(
  agent = @AgentOn(
    types = {
      "baja:RoleService",
      "wbutil:RoleManager"
    },
    requiredPermissions = "W"
  )
)
@NiagaraSingleton
public class BRoleManager extends BSingleton implements BIJavaScript, BIFormFactorMax
{

  // Shared instance; the constructor is protected.
  public static final BRoleManager INSTANCE = new BRoleManager();

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BRoleManager.class);

  protected BRoleManager()
  {
  }

  @Override
  public JsInfo getJsInfo(Context cx) { return JS_INFO; }
  // Created once when the class loads and returned regardless of context.
  private static final JsInfo JS_INFO = JsInfo.make(BOrd.make("module://webEditors/rc/wb/RoleManager.js"), BWebEditorsJsBuild.TYPE);

}
