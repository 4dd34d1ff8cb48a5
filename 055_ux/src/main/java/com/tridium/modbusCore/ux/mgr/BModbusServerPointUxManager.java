/*
 * Supplies the client-side manager view for Modbus server point containers as a single shared
 * instance. The agent annotation binds it to the server point device extension, point folder and
 * point manager types, and requires read permission. getJsInfo always answers with one JsInfo for
 * ModbusServerPointUxManager.js inside the modbusCore build. The class declares the max form
 * factor and offline interfaces.
 */
package com.tridium.modbusCore.ux.mgr;

import com.tridium.modbusCore.ux.BModbusCoreJsBuild;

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

/**
 * BModbusServerPointUxManager is the client-side UX manager for 
 * ModbusServerDevice point maps.
 *
 */
@NiagaraType(
  agent = @AgentOn(
    types = { 
      "modbusCore:ModbusServerPointDeviceExt",
      "modbusCore:ModbusServerPointFolder",
      "modbusCore:ModbusServerPointManager" 
    }, 
    requiredPermissions = "r"
  )
)
@NiagaraSingleton
public final class BModbusServerPointUxManager extends BSingleton
  implements BIJavaScript, BIFormFactorMax, BIOffline
{
  // The private, empty constructor leaves INSTANCE as the sole object and reads no static field,
  // so its early creation is harmless.
  private BModbusServerPointUxManager() {}
  
////////////////////////////////////////////////////////////////
// BIJavaScript
////////////////////////////////////////////////////////////////

  @Override
  public JsInfo getJsInfo(Context cx)
  {
    // The context is not consulted; each call returns the same cached JsInfo.
    return JS_INFO;
  }

////////////////////////////////////////////////////////////////
// Fields
////////////////////////////////////////////////////////////////
   
  public static final BModbusServerPointUxManager INSTANCE = new BModbusServerPointUxManager();
  
////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BModbusServerPointUxManager.class);
  
  // Created once during class initialization, pairing the server manager script's module ord with
  // the modbusCore build type.
  private static final JsInfo JS_INFO = 
    JsInfo.make(BOrd.make("module://modbusCore/rc/mgr/ModbusServerPointUxManager.js"), BModbusCoreJsBuild.TYPE);
}
