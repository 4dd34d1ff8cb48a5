/*
 * Gives the modbusCore:ModbusConfig type its client-side BajaScript extension, held in one shared
 * INSTANCE. The agent annotation ties the class to that type. getTypeExtJs hands back a JsInfo
 * made once from the ModbusConfig.js module ord and the modbusCore build type.
 */
package com.tridium.modbusCore.ux.baja;

import com.tridium.modbusCore.ux.BModbusCoreJsBuild;

import javax.baja.bajascript.BBajaScriptTypeExt;
import javax.baja.naming.BOrd;
import javax.baja.nre.annotations.AgentOn;
import javax.baja.nre.annotations.NiagaraSingleton;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.web.BIOffline;
import javax.baja.web.js.JsInfo;

/**
 * BModbusConfigExt is a client-side TypeExt for the modbusCore:ModbusConfig 
 * serialized property.
 *
 */
@NiagaraType(agent = @AgentOn(types = "modbusCore:ModbusConfig"))
@NiagaraSingleton 
public final class BModbusConfigExt extends BBajaScriptTypeExt
  implements BIOffline
{
  /**
   * The private constructor keeps INSTANCE the only object. It reads no static field, so creating
   * INSTANCE ahead of TYPE and JS_INFO in the textual initialization order causes no problem.
   */
  private BModbusConfigExt()
  {
  }
  
////////////////////////////////////////////////////////////////
// BIJavaScript
////////////////////////////////////////////////////////////////

  /**
   * @see javax.baja.bajascript.BBajaScriptTypeExt#getTypeExtJs(javax.baja.sys.Context)
   */
  public JsInfo getTypeExtJs(Context cx)
  {    
    // Ignores cx and returns the same cached JsInfo on each call, so every caller shares one
    // object.
    return JS_INFO;
  }
  
////////////////////////////////////////////////////////////////
// Fields
////////////////////////////////////////////////////////////////
   
  public static final BModbusConfigExt INSTANCE = new BModbusConfigExt();
  
////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  public Type getType() { return TYPE; }
  /**
   * Resolved once when the class initializes; getType returns this same Type for INSTANCE.
   */
  public static final Type TYPE = Sys.loadType(BModbusConfigExt.class);
  
//////////////////////////////////////////////////////////////////
// Utility
//////////////////////////////////////////////////////////////////
  
  private static final JsInfo JS_INFO = JsInfo.make(BOrd.make("module://modbusCore/rc/baja/ModbusConfig.js"), BModbusCoreJsBuild.TYPE);
}
