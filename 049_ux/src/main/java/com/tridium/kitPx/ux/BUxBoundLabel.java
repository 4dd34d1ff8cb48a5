/*
 * Supplies kitPx:BoundLabel with its JavaScript widget. This BSingleton agent implements
 * BIJavaScriptWidget and returns a JsInfo built once from the rc/ux BoundLabel.js module ORD and
 * the kitPx JS build type.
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
 * BUxBoundLabel is the JavaScript widget for kitPx:BoundLabel.
 */
@NiagaraType(agent = @AgentOn(types = "kitPx:BoundLabel"))
@NiagaraSingleton
public class BUxBoundLabel
  extends BSingleton
  implements BIJavaScriptWidget
{
  /**
   * Protected. It must not read TYPE or JS_INFO, which are unset when INSTANCE is created.
   */
  protected BUxBoundLabel()
  {
  }

  public static final BUxBoundLabel INSTANCE = new BUxBoundLabel();

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BUxBoundLabel.class);

  /**
   * The context is ignored.
   */
  public JsInfo getJsInfo(Context cx) { return JS_INFO; }

  private static final JsInfo JS_INFO =
    JsInfo.make(
            BOrd.make("module://kitPx/rc/ux/BoundLabel.js"),
            BKitPxJsBuild.TYPE);

}
