/*
 * Declares a singleton web-only widget whose browser code is the PortraitWidget.js module, built
 * through BEntsecJsBuild; it marks itself with the mini form factor and offline interfaces.
 */
package com.norderio.entsecHx.photoID;

import com.norderio.entsecHx.securityUtilHx.alarm.console.BEntsecJsBuild;

import javax.baja.naming.BOrd;
import javax.baja.nre.annotations.NiagaraSingleton;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BSingleton;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.web.BIFormFactorMini;
import javax.baja.web.BIOffline;
import javax.baja.web.BIWebOnly;
import javax.baja.web.js.BIJavaScript;
import javax.baja.web.js.JsInfo;

/**
 * Unlike the photo ID views in this package, this annotation names no agent, so the widget is not
 * bound to a component type here.
 */
@NiagaraType
@NiagaraSingleton
public class BUxPortrait extends BSingleton implements BIJavaScript, BIFormFactorMini, BIOffline, BIWebOnly
{
  public static final BUxPortrait INSTANCE = new BUxPortrait();

  //region 1 Type
  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BUxPortrait.class);

  protected BUxPortrait(){}
  //endregion 1 Type

  //region 2 BIJavaScript

  public JsInfo getJsInfo(Context context) {return JS_INFO;}
  private static final JsInfo JS_INFO = JsInfo.make(
      BOrd.make("module://entsecHx/rc/photoID/PortraitWidget.js"), BEntsecJsBuild.TYPE);

  //endregion 2 BIJavaScript
}
