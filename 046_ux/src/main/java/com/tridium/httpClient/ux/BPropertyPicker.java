/*
 * Provides a browser property picker as one shared instance and links it to the PropertyPicker.js
 * module in the httpClient build. It has no agent annotation, so it is not attached to any type
 * here. getJsInfo ignores its context and returns the same JsInfo each time.
 */
package com.tridium.httpClient.ux;

import javax.baja.naming.BOrd;
import javax.baja.nre.annotations.NiagaraSingleton;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BSingleton;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.web.BIFormFactorMini;
import javax.baja.web.js.BIJavaScript;
import javax.baja.web.js.JsInfo;

@NiagaraType
@NiagaraSingleton
public class BPropertyPicker
  extends BSingleton
  implements BIJavaScript, BIFormFactorMini {

////////////////////////////////////////////////////////////////
// Singleton
////////////////////////////////////////////////////////////////

  public static final BPropertyPicker INSTANCE = new BPropertyPicker();

  /**
   * getType may come before TYPE in the source, because a method reads the field only when it is
   * called.
   */
  public Type getType() {
    return TYPE;
  }

  /**
   * INSTANCE is built before this line runs, so getType returns null during static initialization.
   */
  public static final Type TYPE = Sys.loadType(BPropertyPicker.class);
  
  /**
   * Protected constructor to enforce singleton.
   */
  protected BPropertyPicker() {}

////////////////////////////////////////////////////////////////
// Methods
////////////////////////////////////////////////////////////////

  @Override
  public JsInfo getJsInfo(Context cx) { return JS_INFO; }

  /**
   * The module ord is paired with the httpClient build's TYPE, so loading the picker also pulls in
   * that build's dependencies.
   */
  private static final JsInfo JS_INFO = JsInfo.make(
    BOrd.make("module://httpClient/rc/PropertyPicker.js"),
    BHttpClientJsBuild.TYPE
  );

}
