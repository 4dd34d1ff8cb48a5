/*
 * Maps the lonworks device manager web view onto LonNetwork, LonDeviceFolder and LonDeviceManager,
 * requiring the 'r' permission. The class holds only static finals: INSTANCE, TYPE and a JsInfo
 * for UxLonDeviceManager.js that is tied to the BLonworksJsBuild bundle. LonNetwork and
 * LonDeviceFolder also carry the router manager and the web wiresheet as agents, so this view is
 * one of several offered on them.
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
              types = {"lonworks:LonNetwork", "lonworks:LonDeviceFolder", "lonworks:LonDeviceManager"},
              requiredPermissions = "r"
            )
    )
@NiagaraSingleton
public final class BUxLonDeviceManager
  extends BSingleton
  implements BIJavaScript, BIFormFactorMax
{
////////////////////////////////////////////////////////////////
// Constructors
////////////////////////////////////////////////////////////////

  /**
   * Private constructor.
   */
  private BUxLonDeviceManager()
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
    // Returns the same JsInfo for any context, including null, because cx is never read.
    return jsinfo;
  }

////////////////////////////////////////////////////////////////
// Class Members
////////////////////////////////////////////////////////////////

  /**
   * Singleton instance.
   */
  final static public BUxLonDeviceManager INSTANCE = new BUxLonDeviceManager();

////////////////////////////////////////////////////////////////
// Attributes
////////////////////////////////////////////////////////////////

  public Type getType() { return TYPE; }
  // Initialized after INSTANCE and before jsinfo, following the textual order of the static
  // fields.
  public static final Type TYPE = Sys.loadType(BUxLonDeviceManager.class);

////////////////////////////////////////////////////////////////
// Private implementation
////////////////////////////////////////////////////////////////

  /**
   * Static JsInfo instance.
   */
  private static final JsInfo jsinfo = JsInfo.make(
      BOrd.make("module://lonworks/rc/wb/mgr/UxLonDeviceManager.js"), BLonworksJsBuild.TYPE);

}
