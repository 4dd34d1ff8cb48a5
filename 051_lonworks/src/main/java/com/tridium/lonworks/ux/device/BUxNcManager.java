/*
 * Maps the NcManager.js web view onto LonDevice, LonObjectFolder and NcManager, requiring the 'r'
 * permission, with BLonworksJsBuild from the parent ux package as its build. It keeps only static
 * finals, INSTANCE, TYPE and jsInfo, and getJsInfo returns jsInfo unchanged. BUxNvManager is
 * registered on the same LonDevice and LonObjectFolder types, so both views are offered there.
 */
package com.tridium.lonworks.ux.device;

import com.tridium.lonworks.ux.BLonworksJsBuild;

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

@NiagaraType(
  agent = @AgentOn(
    types = {"lonworks:LonDevice", "lonworks:LonObjectFolder", "lonworks:NcManager"},
    requiredPermissions = "r"
  )
)
@NiagaraSingleton
public final class BUxNcManager
  extends BSingleton
  implements BIJavaScript, BIFormFactorMax
{
  
  // The constructor is private, so INSTANCE is the instance this class makes.
  private BUxNcManager()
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
    // The context argument is unused; the answer is fixed at class initialization.
    return jsInfo;
  }

////////////////////////////////////////////////////////////////
// Class Members
////////////////////////////////////////////////////////////////

  /**
   * Singleton instance.
   */
  final static public BUxNcManager INSTANCE = new BUxNcManager();

////////////////////////////////////////////////////////////////
// Attributes
////////////////////////////////////////////////////////////////

  public Type getType() { return TYPE; }
  // Set before jsInfo, following declaration order.
  public static final Type TYPE = Sys.loadType(BUxNcManager.class);

////////////////////////////////////////////////////////////////
// Private implementation
////////////////////////////////////////////////////////////////

  /**
   * Static JsInfo instance.
   */
  private static final JsInfo jsInfo = JsInfo.make(
    BOrd.make("module://lonworks/rc/wb/mgr/NcManager.js"), BLonworksJsBuild.TYPE);
}
