/*
 * Registers a read-permission view on the Modbus TCP gateway, its gateway device manager and its
 * gateway device folder, backed by one shared instance. getJsInfo ignores its Context and returns
 * a constant JsInfo that points at the gateway device manager script and ties it to the modbusTcp
 * build type.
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
 * Modbus Tcp Gateway Device Manager Ux Manager.
 */
@NiagaraType(
  agent = @AgentOn(
    requiredPermissions = "r",
    types = {
      "modbusTcp:ModbusTcpGateway",
      "modbusTcp:ModbusTcpGatewayDeviceManager",
      "modbusTcp:ModbusTcpGatewayDeviceFolder"
    }
  )
)
@NiagaraSingleton
public final class BModbusTcpGatewayDeviceUxManager
  extends BSingleton
  implements BIJavaScript, BIFormFactorMax
{

  // The private constructor keeps INSTANCE as the only object and touches no static field, so its
  // early creation does not depend on TYPE or jsinfo.
  private BModbusTcpGatewayDeviceUxManager() {}

  /**
   * For BIJavaScript.
   */
  public JsInfo getJsInfo(Context cx) { return jsinfo; }

  public static final BModbusTcpGatewayDeviceUxManager INSTANCE = new BModbusTcpGatewayDeviceUxManager();

  // getType returns the type loaded once from this class.
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BModbusTcpGatewayDeviceUxManager.class);

////////////////////////////////////////////////////////////////
// Attributes
////////////////////////////////////////////////////////////////

  private static final JsInfo jsinfo = JsInfo.make(
    BOrd.make("module://modbusTcp/rc/mgr/ModbusTcpGatewayDeviceUxManager.js"), BModbusTcpJsBuild.TYPE);
}
