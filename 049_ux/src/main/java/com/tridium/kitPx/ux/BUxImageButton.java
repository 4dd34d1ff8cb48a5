/*
 * Provides the browser widget for kitPx:ImageButton. A BSingleton registered as that type's agent
 * implements BIJavaScriptWidget and returns a JsInfo fixed at class load that names ImageButton.js
 * in the kitPx JS build.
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
 * BUxImageButton is the JavaScript widget for kitPx:ImageButton.
 */
@NiagaraType(agent = @AgentOn(types = "kitPx:ImageButton"))
@NiagaraSingleton
public class BUxImageButton extends BSingleton implements BIJavaScriptWidget
{
  /**
   * Protected. TYPE and JS_INFO are still null while INSTANCE is constructed.
   */
  protected BUxImageButton()
  {
  }

  public static final BUxImageButton INSTANCE = new BUxImageButton();

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BUxImageButton.class);

  /**
   * The same JsInfo is returned for every context.
   */
  public JsInfo getJsInfo(Context cx) { return JS_INFO; }

  private static final JsInfo JS_INFO =
    JsInfo.make(
            BOrd.make("module://kitPx/rc/ux/ImageButton.js"),
            BKitPxJsBuild.TYPE);

}
