/*
 * Registers a JavaScript menu agent on the lonworks DynamicDevice and LocalLonDevice types and
 * hands the web UI the script that supplies their menu. Its only state is three static finals
 * built once at class initialization: INSTANCE, TYPE and JS_INFO. getJsInfo reads JS_INFO, whose
 * build type ties the script to the BLonworksJsBuild bundle.
 */
package com.tridium.lonworks.ux;

import javax.baja.naming.BOrd;
import javax.baja.nre.annotations.AgentOn;
import javax.baja.nre.annotations.NiagaraSingleton;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BSingleton;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.web.BIOffline;
import javax.baja.web.js.JsInfo;
import javax.baja.webeditors.menu.BIJavaScriptMenuAgent;

/**
 * JavaScript menu agent for LON devices.
 */
@NiagaraType(
  agent = @AgentOn(
    types = {"lonworks:DynamicDevice", "lonworks:LocalLonDevice"}
  )
)
@NiagaraSingleton
public final class BLonDeviceJavascriptMenuAgent
  extends BSingleton
  implements BIJavaScriptMenuAgent, BIOffline
{
////////////////////////////////////////////////////////////////
// Constructors
////////////////////////////////////////////////////////////////

  /**
   * Private constructor.
   */
  private BLonDeviceJavascriptMenuAgent() {}

////////////////////////////////////////////////////////////////
// BIJavaScriptMenuAgent implementation.
////////////////////////////////////////////////////////////////

  /**
   * Returns JsInfo.
   */
  public JsInfo getJsInfo(Context cx)
  {
    // The context is ignored, so every caller gets the same JsInfo, which pairs
    // lonDeviceComponentMenuAgent.js with BLonworksJsBuild.TYPE.
    return JS_INFO;
  }

////////////////////////////////////////////////////////////////
// Class Members
////////////////////////////////////////////////////////////////

  /**
   * Singleton instance.
   */
  final static public BLonDeviceJavascriptMenuAgent INSTANCE = new BLonDeviceJavascriptMenuAgent();

////////////////////////////////////////////////////////////////
// Attributes
////////////////////////////////////////////////////////////////

  public Type getType() { return TYPE; }

  // Static fields initialize top to bottom, so INSTANCE is built before TYPE and JS_INFO are
  // assigned; getType and getJsInfo read these fields each time they are called.
  public static final Type TYPE = Sys.loadType(BLonDeviceJavascriptMenuAgent.class);

////////////////////////////////////////////////////////////////
// private members
////////////////////////////////////////////////////////////////

  private static final JsInfo JS_INFO = JsInfo.make(
    BOrd.make("module://lonworks/rc/menu/lonDeviceComponentMenuAgent.js"), BLonworksJsBuild.TYPE
  );

}
