/*
 * Attaches a BSingleton JavaScript widget, as an agent, to kitPx:ForwardButton. getJsInfo hands
 * out one JsInfo, made when the class loads, locating ForwardButton.js under rc/ux within the
 * kitPx JS build.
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
 * BUxForwardButton is the JavaScript widget for kitPx:ForwardButton.
 */
@NiagaraType(agent = @AgentOn(types = "kitPx:ForwardButton"))
@NiagaraSingleton
public class BUxForwardButton
  extends BSingleton
  implements BIJavaScriptWidget
{
  /**
   * Protected and empty; only INSTANCE is created by this class.
   */
  protected BUxForwardButton()
  {
  }

  public static final BUxForwardButton INSTANCE = new BUxForwardButton();

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BUxForwardButton.class);

  /**
   * Always returns JS_INFO; cx has no effect.
   */
  public JsInfo getJsInfo(Context cx) { return JS_INFO; }

  /**
   * Initialized after INSTANCE and TYPE, in declaration order.
   */
  private static final JsInfo JS_INFO =
    JsInfo.make(
            BOrd.make("module://kitPx/rc/ux/ForwardButton.js"),
            BKitPxJsBuild.TYPE);

}
