/*
 * Registers a read-permission view on the Modbus TCP network, its device manager and its device
 * folder, pairing a single shared instance with one JavaScript module. getJsInfo hands back the
 * same constant JsInfo for every Context, pointing at the device manager script and tagging it
 * with the modbusTcp build type.
 */
package com.tridium.modbusTcp.ux.mgr;

import com.tridium.modbusTcp.ux.BModbusTcpJsBuild;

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
 * Modbus Tcp Device Manager Ux Manager.
 */
@NiagaraType(
  agent = @AgentOn(
    requiredPermissions = "r",
    types = {
      "modbusTcp:ModbusTcpNetwork",
      "modbusTcp:ModbusTcpDeviceManager",
      "modbusTcp:ModbusTcpDeviceFolder"
    }
  )
)
@NiagaraSingleton
public final class BModbusTcpDeviceUxManager
  extends BSingleton
  implements BIJavaScript, BIFormFactorMax
{

  // The empty private constructor limits the class to INSTANCE and reads no static field, so
  // creating INSTANCE before TYPE and jsinfo are assigned leaves nothing half set.
  private BModbusTcpDeviceUxManager() {}

  /**
   * For BIJavaScript.
   */
  public JsInfo getJsInfo(Context cx) { return jsinfo; }

  public static final BModbusTcpDeviceUxManager INSTANCE = new BModbusTcpDeviceUxManager();

  // getType always returns the type loaded once from this class.
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BModbusTcpDeviceUxManager.class);

////////////////////////////////////////////////////////////////
// Attributes
////////////////////////////////////////////////////////////////

  private static final JsInfo jsinfo = JsInfo.make(
    BOrd.make("module://modbusTcp/rc/mgr/ModbusTcpDeviceUxManager.js"), BModbusTcpJsBuild.TYPE);
}
