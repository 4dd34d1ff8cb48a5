/*
 * Singleton agent that presents category browsing through the CategoryBrowser JavaScript module.
 * The Java class only returns that module's JsInfo.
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
 * Registered on four types, including every baja:Component, and requires the "R" permission.
 */
@NiagaraType(
    agent = @AgentOn(
        types = {
          "baja:CategoryService",
          "wbutil:CategoryBrowser",
          "wbutil:CategorySheet",
          "baja:Component"
        },
        requiredPermissions = "R"
    )
)
@NiagaraSingleton
public class BUxCategoryBrowser extends BSingleton implements BIJavaScript, BIFormFactorMax
{

  // Shared instance; the constructor is protected.
  public static final BUxCategoryBrowser INSTANCE = new BUxCategoryBrowser();

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BUxCategoryBrowser.class);

  protected BUxCategoryBrowser()
  {
  }

  @Override
  public JsInfo getJsInfo(Context cx) { return JS_INFO; }
  // Built once at class load, and getJsInfo returns it for all contexts.
  private static final JsInfo JS_INFO = JsInfo.make(BOrd.make("module://webEditors/rc/wb/util/category/CategoryBrowser.js"), BWebEditorsJsBuild.TYPE);

}
