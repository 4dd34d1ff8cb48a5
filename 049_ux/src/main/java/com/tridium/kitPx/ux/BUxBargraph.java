/*
 * Registers a BSingleton widget as the agent for kitPx:Bargraph. Through BIJavaScriptWidget it
 * reports one JsInfo, created at class load, that points to Bargraph.js under rc/ux in the kitPx
 * JS build.
 */
package com.tridium.kitPx.ux;

import com.tridium.kitPx.ux.fe.BKitPxJsBuild;

import javax.baja.bajaux.BIJavaScriptWidget;
import javax.baja.naming.BOrd;
import javax.baja.nre.annotations.AgentOn;
import javax.baja.nre.annotations.NiagaraSingleton;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BSingleton;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.web.js.JsInfo;

/**
 * BUxBargraph is the JavaScript widget for kitPx:Bargraph.
 */
@NiagaraType(agent = @AgentOn(types = "kitPx:Bargraph"))
@NiagaraSingleton
public class BUxBargraph
  extends BSingleton
  implements BIJavaScriptWidget
{
  /**
   * Protected; INSTANCE is the only object made here.
   */
  protected BUxBargraph()
  {
  }

  public static final BUxBargraph INSTANCE = new BUxBargraph();

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BUxBargraph.class);

  /**
   * Returns the shared JS_INFO regardless of context.
   */
  public JsInfo getJsInfo(Context cx) { return JS_INFO; }

  private static final JsInfo JS_INFO =
    JsInfo.make(
            BOrd.make("module://kitPx/rc/ux/Bargraph.js"),
            BKitPxJsBuild.TYPE);
}
