/*
 * Singleton that gives the web UI the browser-side ProfilePicker component. Its only behavior is
 * getJsInfo, which returns one prebuilt JsInfo that pairs a module ord for ProfilePicker.js with
 * the signingService JavaScript build type. Implementing BIFormFactorMini marks it as a mini
 * form-factor widget. Static fields initialize in textual order as the class loads: INSTANCE
 * first, then TYPE, then JS_INFO.
 */
package com.tridium.signing.ux;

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

/**
 * BProfilePicker is the singleton responsible for the ProfilePicker component.
 *
 */
@NiagaraType
@NiagaraSingleton
public class BProfilePicker extends BSingleton implements BIJavaScript, BIFormFactorMini
{
////////////////////////////////////////////////////////////////
// Singleton
////////////////////////////////////////////////////////////////

  /**
   * Get the singleton instance.
   */
  public static final BProfilePicker INSTANCE = new BProfilePicker();

  /**
   * Return the singleton instance's Type
   */
  public Type getType() { return TYPE; }

  /**
   * Get the Type.
   */
  public static final Type TYPE = Sys.loadType(BProfilePicker.class);

////////////////////////////////////////////////////////////////
// Constructor
////////////////////////////////////////////////////////////////

  /**
   * Constructor
   */
  protected BProfilePicker()
  {
  }

////////////////////////////////////////////////////////////////
// BIJavaScript implementation
////////////////////////////////////////////////////////////////

  /**
   * Implement BIJavaScript's getJsInfo method.
   */
  public JsInfo getJsInfo(Context cx)
  {
    // The Context is never read, so every caller gets the same shared JsInfo instance, whatever
    // context it passes, including null.
    return JS_INFO;
  }

  /**
   * Naming BSigningServiceJsBuild.TYPE ties this script to that build, whose constructor lists the
   * batch-job, web-editor and CSS types it depends on.
   */
  private static final JsInfo JS_INFO = JsInfo.make(
    BOrd.make("module://signingService/rc/fe/ProfilePicker.js"),
    BSigningServiceJsBuild.TYPE);
}
