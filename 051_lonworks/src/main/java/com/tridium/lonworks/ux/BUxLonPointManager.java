/*
 * Maps the lonworks point manager web view onto LonPointDeviceExt, LonPointFolder and
 * LonPointManager, requiring the 'r' permission. Like the other managers in this package, it keeps
 * no instance state. Its state is INSTANCE, TYPE and one JsInfo for UxLonPointManager.js, built
 * once at class initialization with BLonworksJsBuild as its build. Unlike the device and router
 * managers, it names no network or device folder among its types.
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
import javax.baja.web.js.BIJavaScript;
import javax.baja.web.js.JsInfo;

@NiagaraType
    (
        agent = @AgentOn
        (
          types = {"lonworks:LonPointDeviceExt", "lonworks:LonPointFolder", "lonworks:LonPointManager"},
          requiredPermissions = "r"
        )
    )
@NiagaraSingleton
public final class BUxLonPointManager
  extends BSingleton
  implements BIJavaScript, BIFormFactorMax
{
////////////////////////////////////////////////////////////////
// Constructors
////////////////////////////////////////////////////////////////

  /**
   * Private constructor.
   */
  private BUxLonPointManager()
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
    // Ignores cx and returns the shared jsinfo, so two calls give back the same object.
    return jsinfo;
  }

////////////////////////////////////////////////////////////////
// Class Members
////////////////////////////////////////////////////////////////

  /**
   * Singleton instance.
   */
  final static public BUxLonPointManager INSTANCE = new BUxLonPointManager();

////////////////////////////////////////////////////////////////
// Attributes
////////////////////////////////////////////////////////////////

  public Type getType() { return TYPE; }
  // jsinfo is declared below this field, so it is assigned after TYPE when the class initializes.
  public static final Type TYPE = Sys.loadType(BUxLonPointManager.class);

////////////////////////////////////////////////////////////////
// Private implementation
////////////////////////////////////////////////////////////////

  /**
   * Static JsInfo instance.
   */
  private static final JsInfo jsinfo = JsInfo.make(
    BOrd.make("module://lonworks/rc/wb/mgr/UxLonPointManager.js"), BLonworksJsBuild.TYPE);

}
