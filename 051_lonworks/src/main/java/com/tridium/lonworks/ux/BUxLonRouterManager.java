/*
 * Maps the lonworks router manager web view onto LonNetwork, LonDeviceFolder and LonRouterManager,
 * requiring the 'r' permission. Besides the BIJavaScript and BIFormFactorMax pair used by the
 * device and point managers, it also implements BIOffline. getJsInfo returns a single JsInfo,
 * created at class initialization, naming UxLonRouterManager.js and the BLonworksJsBuild bundle.
 * That bundle's constructor lists the wiresheet build, the lonworks CSS resource and the driver
 * build.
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
import javax.baja.web.BIFormFactorMax;
import javax.baja.web.BIOffline;
import javax.baja.web.js.BIJavaScript;
import javax.baja.web.js.JsInfo;

@NiagaraType(
  agent = @AgentOn(
    types = {"lonworks:LonNetwork",
             "lonworks:LonDeviceFolder",
             "lonworks:LonRouterManager"
            },
    requiredPermissions = "r"
  )
)
@NiagaraSingleton

public final class BUxLonRouterManager
  extends BSingleton
  implements BIJavaScript, BIFormFactorMax, BIOffline
{
////////////////////////////////////////////////////////////////
// Constructors
////////////////////////////////////////////////////////////////

  /**
   * Private constructor.
   */
  private BUxLonRouterManager()
  {
  }

////////////////////////////////////////////////////////////////
// BIJavaScript
////////////////////////////////////////////////////////////////

  /**
   * Returns JsInfo.
   */
  public JsInfo getJsInfo(Context cx)
  {
    // cx is not read, so the result does not vary with the calling context.
    return JS_INFO;
  }

////////////////////////////////////////////////////////////////
// Class Members
////////////////////////////////////////////////////////////////

  /**
   * Singleton instance.
   */
  final static public BUxLonRouterManager INSTANCE = new BUxLonRouterManager();

////////////////////////////////////////////////////////////////
// Attributes
////////////////////////////////////////////////////////////////

  public Type getType() { return TYPE; }
  // Static fields run in order, so INSTANCE exists before TYPE and JS_INFO are set.
  public static final Type TYPE = Sys.loadType(BUxLonRouterManager.class);

////////////////////////////////////////////////////////////////
// Private implementation
////////////////////////////////////////////////////////////////

  /**
   * Static JsInfo instance.
   */
  private static final JsInfo JS_INFO = JsInfo.make(
    BOrd.make("module://lonworks/rc/wb/mgr/UxLonRouterManager.js"), BLonworksJsBuild.TYPE);

}
