/*
 * Supplies the client-side manager view for Modbus client point containers as one shared
 * singleton. Its agent annotation attaches it to the client point device extension, point folder
 * and point manager types, and requires read permission. getJsInfo returns a fixed JsInfo for
 * ModbusClientPointUxManager.js in the modbusCore build, and the class declares the max form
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
 * BModbusClientPointUxManager is the client-side UX manager for 
 * ModbusClientDevice point maps.
 *
 */
@NiagaraType(
  agent = @AgentOn(
    types = { 
      "modbusCore:ModbusClientPointDeviceExt",
      "modbusCore:ModbusClientPointFolder",
      "modbusCore:ModbusClientPointManager" 
    }, 
    requiredPermissions = "r"
  )
)
@NiagaraSingleton
public final class BModbusClientPointUxManager extends BSingleton
  implements BIJavaScript, BIFormFactorMax, BIOffline
{
  // Private, so only INSTANCE exists; the empty body reads no statics, which lets INSTANCE be
  // built before TYPE and JS_INFO.
  private BModbusClientPointUxManager() {}
  
////////////////////////////////////////////////////////////////
// BIJavaScript
////////////////////////////////////////////////////////////////

  @Override
  public JsInfo getJsInfo(Context cx)
  {
    // Returns the shared JsInfo whatever cx holds.
    return JS_INFO;
  }

////////////////////////////////////////////////////////////////
// Fields
////////////////////////////////////////////////////////////////
   
  public static final BModbusClientPointUxManager INSTANCE = new BModbusClientPointUxManager();
  
////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BModbusClientPointUxManager.class);
  
  // Made once at class load from the script's module ord and the modbusCore build type.
  private static final JsInfo JS_INFO = 
    JsInfo.make(BOrd.make("module://modbusCore/rc/mgr/ModbusClientPointUxManager.js"), BModbusCoreJsBuild.TYPE);
}
