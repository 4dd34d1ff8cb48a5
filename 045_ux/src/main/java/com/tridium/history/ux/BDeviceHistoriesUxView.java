/*
 * Supplies a view in the Max form factor as one shared instance, with its work done by the
 * JavaScript module DeviceHistoriesUxView.js. The Java side only returns a JsInfo that pairs that
 * module with the BHistoryJsBuild bundle.
 */
package com.tridium.history.ux;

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

/**
 * Registered on driver:HistoryDeviceExt and history:DeviceHistoriesView for users holding "r", a
 * lower bar than the "W" the database maintenance view asks for.
 */
@NiagaraType(
  agent = @AgentOn(
    types = {
      "driver:HistoryDeviceExt",
      "history:DeviceHistoriesView",
    },
    requiredPermissions = "r"
  )
)
@NiagaraSingleton
public final class BDeviceHistoriesUxView
  extends BSingleton
  implements BIJavaScript, BIFormFactorMax
{

////////////////////////////////////////////////////////////////
// Constructor
////////////////////////////////////////////////////////////////

  private BDeviceHistoriesUxView() {}
  // The private constructor above makes this the only instance.
  public static final BDeviceHistoriesUxView INSTANCE = new BDeviceHistoriesUxView();

  public Type getType() { return TYPE; }
  // getType returns this Type, loaded once when the class initialises.
  public static final Type TYPE = Sys.loadType(BDeviceHistoriesUxView.class);

////////////////////////////////////////////////////////////////
// BIJavaScript interface
////////////////////////////////////////////////////////////////

  public JsInfo getJsInfo(Context cx) { return jsInfo; }

////////////////////////////////////////////////////////////////
// JS details
////////////////////////////////////////////////////////////////

  private static final JsInfo jsInfo = JsInfo.make(
    BOrd.make("module://history/rc/DeviceHistoriesUxView.js"),
    BHistoryJsBuild.TYPE);
}
