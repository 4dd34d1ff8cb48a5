/*
 * Acts as the JavaScript widget agent for kitPx:BackButton. It is a BSingleton implementing
 * BIJavaScriptWidget, and getJsInfo returns one JsInfo, fixed at class load, that names
 * BackButton.js under rc/ux within the kitPx JS build.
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
 * BUxBackButton is the JavaScript widget for kitPx:BackButton.
 */
@NiagaraType(agent = @AgentOn(types = "kitPx:BackButton"))
@NiagaraSingleton
public class BUxBackButton
  extends BSingleton
  implements BIJavaScriptWidget
{
  /**
   * Protected. JS_INFO is still null while INSTANCE is built.
   */
  protected BUxBackButton()
  {
  }

  public static final BUxBackButton INSTANCE = new BUxBackButton();

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BUxBackButton.class);

  /**
   * cx is unused, so every caller gets JS_INFO.
   */
  public JsInfo getJsInfo(Context cx) { return JS_INFO; }

  private static final JsInfo JS_INFO =
    JsInfo.make(
            BOrd.make("module://kitPx/rc/ux/BackButton.js"),
            BKitPxJsBuild.TYPE);

}
