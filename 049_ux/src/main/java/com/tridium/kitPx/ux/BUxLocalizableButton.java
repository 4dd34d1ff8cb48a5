/*
 * Registers a BSingleton as the JavaScript widget agent for kitPx:LocalizableButton. Its getJsInfo
 * returns one JsInfo, created during static initialization, that points at LocalizableButton.js
 * under rc/ux, tied to the kitPx JS build type.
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
 * BUxLocalizableButton is the JavaScript widget for kitPx:LocalizableButton.
 */
@NiagaraType(agent = @AgentOn(types = "kitPx:LocalizableButton"))
@NiagaraSingleton
public class BUxLocalizableButton
  extends BSingleton
  implements BIJavaScriptWidget
{
  /**
   * Protected. This constructor must not touch TYPE or JS_INFO, since INSTANCE is built before
   * either is assigned.
   */
  protected BUxLocalizableButton()
  {
  }

  public static final BUxLocalizableButton INSTANCE = new BUxLocalizableButton();

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BUxLocalizableButton.class);

  /**
   * cx is not read, so every caller gets JS_INFO.
   */
  public JsInfo getJsInfo(Context cx) { return JS_INFO; }

  private static final JsInfo JS_INFO =
    JsInfo.make(
            BOrd.make("module://kitPx/rc/ux/LocalizableButton.js"),
            BKitPxJsBuild.TYPE);
}
