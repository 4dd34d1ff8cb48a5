/*
 * Supplies the web wiresheet view for lonworks networks, devices, device and object folders, and
 * lonworks wiresheets, reusing BWebWiresheet with a Lon-specific script. getJsInfo returns one
 * JsInfo, built at class initialization, that points at LonWebWiresheet.js and names
 * BLonworksJsBuild.TYPE as its build, so the lonworks bundle and the wiresheet build it depends on
 * come with it. Unlike the other agents here, the constructor is protected and the class is not
 * final, so subclasses may create further instances.
 */
package com.tridium.lonworks.ux;

import com.tridium.wiresheet.ux.BWebWiresheet;

import javax.baja.naming.BOrd;
import javax.baja.nre.annotations.AgentOn;
import javax.baja.nre.annotations.NiagaraSingleton;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.web.BIFormFactorMax;
import javax.baja.web.BIWebOnly;
import javax.baja.web.js.BIJavaScript;
import javax.baja.web.js.JsInfo;

/**
 * Holder of JS information for Lon wiresheet shells.
 *
 */
@NiagaraType(
  agent = @AgentOn(
    types =
    {
      "lonworks:LonNetwork",
      "lonworks:LonDevice",
      "lonworks:LonDeviceFolder",
      "lonworks:LonObjectFolder",
      "lonworks:WireSheet"
    }))
@NiagaraSingleton
public class BLonWebWiresheet extends BWebWiresheet
  implements BIJavaScript, BIFormFactorMax, BIWebOnly
{
////////////////////////////////////////////////////////////////
// Constructors
////////////////////////////////////////////////////////////////

  /**
   * Protected constructor.
   */
  protected BLonWebWiresheet() {}

////////////////////////////////////////////////////////////////
// BIJavaScript implementation.
////////////////////////////////////////////////////////////////

  /**
   * Returns JsInfo.
   */
  public JsInfo getJsInfo(Context cx)
  {
    // The context is not consulted; every call returns the same JsInfo.
    return JS_INFO;
  }

////////////////////////////////////////////////////////////////
// Class Members
////////////////////////////////////////////////////////////////

  final static public BLonWebWiresheet INSTANCE = new BLonWebWiresheet();

////////////////////////////////////////////////////////////////
// Attributes
////////////////////////////////////////////////////////////////

  public Type getType() {return TYPE;}

  // Assigned after INSTANCE, because static fields initialize in declaration order.
  public static final Type TYPE = Sys.loadType(BLonWebWiresheet.class);

////////////////////////////////////////////////////////////////
// private members
////////////////////////////////////////////////////////////////

  private static final JsInfo JS_INFO =
    JsInfo.make(BOrd.make("module://lonworks/rc/wb/LonWebWiresheet.js"),
      BLonworksJsBuild.TYPE);
}
