/*
 * Maps the NvManager.js web view onto LonDevice, LonObjectFolder and NvManager, requiring the 'r'
 * permission, and imports BLonworksJsBuild from the parent ux package as its build type. All state
 * is static and final: INSTANCE, TYPE and jsInfo, built in that order when the class initializes.
 * The same LonDevice and LonObjectFolder types also carry BUxNcManager and the lonworks web
 * wiresheet as agents.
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
    types = {"lonworks:LonDevice", "lonworks:LonObjectFolder", "lonworks:NvManager"},
    requiredPermissions = "r"
  )
)
@NiagaraSingleton
public final class BUxNvManager
  extends BSingleton
  implements BIJavaScript, BIFormFactorMax
{
  
  // The constructor is private, leaving INSTANCE as the one instance this class creates.
  private BUxNvManager()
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
    // Returns the shared jsInfo whatever context is given.
    return jsInfo;
  }

////////////////////////////////////////////////////////////////
// Class Members
////////////////////////////////////////////////////////////////

  /**
   * Singleton instance.
   */
  final static public BUxNvManager INSTANCE = new BUxNvManager();

////////////////////////////////////////////////////////////////
// Attributes
////////////////////////////////////////////////////////////////

  public Type getType() { return TYPE; }
  // Loaded from this class, so getType reports BUxNvManager's own Type.
  public static final Type TYPE = Sys.loadType(BUxNvManager.class);

////////////////////////////////////////////////////////////////
// Private implementation
////////////////////////////////////////////////////////////////

  /**
   * Static JsInfo instance.
   */
  private static final JsInfo jsInfo = JsInfo.make(
    BOrd.make("module://lonworks/rc/wb/mgr/NvManager.js"), BLonworksJsBuild.TYPE);
}
