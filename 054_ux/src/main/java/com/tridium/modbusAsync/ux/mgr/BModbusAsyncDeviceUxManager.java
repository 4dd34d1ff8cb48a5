/*
 * Supplies the browser-side device manager for ModbusAsync networks, device managers and device
 * folders. When its JavaScript is requested, it returns one fixed JsInfo that points at the
 * manager script and ties that script to the modbusAsync build defined in BModbusAsyncJsBuild.
 */
package com.tridium.modbusAsync.ux.mgr;

import com.tridium.modbusAsync.ux.BModbusAsyncJsBuild;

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
 * BModbusAsyncDeviceUxManager is the UX device manager registered as an
 * agent on the ModbusAsync network, device manager and device folder
 * types, requiring 'r' permission.
 */
@NiagaraType
  (
    agent = @AgentOn
      (
        types = {
                  "modbusAsync:ModbusAsyncNetwork",
                  "modbusAsync:ModbusAsyncDeviceManager",
                  "modbusAsync:ModbusAsyncDeviceFolder"
                },
        requiredPermissions = "r"
      )
  )
@NiagaraSingleton
public final class BModbusAsyncDeviceUxManager extends BSingleton implements BIJavaScript, BIFormFactorMax
{

  public static final BModbusAsyncDeviceUxManager INSTANCE = new BModbusAsyncDeviceUxManager();

//region Type

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BModbusAsyncDeviceUxManager.class);

//endregion Type

  private BModbusAsyncDeviceUxManager()
  {
  }

  @Override
  public JsInfo getJsInfo(Context cx)
  {
    // The context is not used, so every caller gets the same static JsInfo, whatever the user or
    // request.
    return jsinfo;
  }

  // Built once when the class loads; the second argument names the build that the script belongs
  // to.
  private static final JsInfo jsinfo =
    JsInfo.make(BOrd.make("module://modbusAsync/rc/mgr/ModbusAsyncDeviceUxManager.js"), BModbusAsyncJsBuild.TYPE);
}
