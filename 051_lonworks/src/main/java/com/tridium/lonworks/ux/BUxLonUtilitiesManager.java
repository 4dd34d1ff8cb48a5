/*
 * Maps the lonworks utilities manager web view onto LonNetwork and LonUtilitiesManager, requiring
 * the 'r' permission. Its script sits under rc/wb rather than the rc/wb/mgr folder used by the
 * device, point and router managers. The class holds three static finals built in textual order:
 * INSTANCE, TYPE and JS_INFO. getJsInfo returns JS_INFO, whose build type BLonworksJsBuild brings
 * the wiresheet build, CSS resource and driver build with it.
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
                 "lonworks:LonUtilitiesManager"
        },
        requiredPermissions = "r"
    )
)
@NiagaraSingleton

public final class BUxLonUtilitiesManager
    extends BSingleton
    implements BIJavaScript, BIFormFactorMax, BIOffline
{
////////////////////////////////////////////////////////////////
// Constructors
////////////////////////////////////////////////////////////////

  /**
   * Private constructor.
   */
  private BUxLonUtilitiesManager()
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
    // Every call, with any context, yields the same JsInfo object.
    return JS_INFO;
  }

////////////////////////////////////////////////////////////////
// Class Members
////////////////////////////////////////////////////////////////

  /**
   * Singleton instance.
   */
  final static public BUxLonUtilitiesManager INSTANCE = new BUxLonUtilitiesManager();

////////////////////////////////////////////////////////////////
// Attributes
////////////////////////////////////////////////////////////////

  public Type getType() { return TYPE; }
  // This is the Type that getType reports for INSTANCE, loaded once when the class initializes.
  public static final Type TYPE = Sys.loadType(BUxLonUtilitiesManager.class);

////////////////////////////////////////////////////////////////
// Private implementation
////////////////////////////////////////////////////////////////

  /**
   * Static JsInfo instance.
   */
  private static final JsInfo JS_INFO = JsInfo.make(
      BOrd.make("module://lonworks/rc/wb/UxLonUtilitiesManager.js"), BLonworksJsBuild.TYPE);

}
