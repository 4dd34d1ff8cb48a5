/*
 * Supplies the browser-based device manager for the Modbus slave network, its device manager and
 * its device folders. It is registered as an agent on those three types for users with read
 * permission. It marks itself as a full form-factor view. Its one shared instance returns the same
 * JsInfo for every context. That JsInfo names the manager's JavaScript file and the modbusSlave
 * build that bundles it.
 */
package com.tridium.modbusSlave.ux.mgr;

import com.tridium.modbusSlave.ux.BModbusSlaveJsBuild;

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
 * BModbusClientDeviceUxManager is the browser-based device manager view
 * for the Modbus slave network and its device folders.
 *
 */

@NiagaraType(
         agent = @AgentOn(
            types = {
                     "modbusSlave:ModbusSlaveNetwork",
                     "modbusSlave:ModbusSlaveDeviceManager",
                     "modbusSlave:ModbusSlaveDeviceFolder"
                   },
            requiredPermissions = "r"
            )           
         )
@NiagaraSingleton
public final class BModbusClientDeviceUxManager
         extends BSingleton
         implements BIJavaScript, BIFormFactorMax
{

////////////////////////////////////////////////////////////////
// BIJavaScript
////////////////////////////////////////////////////////////////
   
   @Override
   public JsInfo getJsInfo(Context cx) { return jsinfo; }
   
//////////////////////////////////////////////////////////////////
// Type
//////////////////////////////////////////////////////////////////
   
   @Override
   public Type getType() { return TYPE; }
   // Static fields initialize in declaration order: first TYPE, then jsinfo, then INSTANCE.
   // Initializing jsinfo reads BModbusSlaveJsBuild.TYPE, which loads that class. Because of this
   // order, getJsInfo never sees an unset value once INSTANCE exists.
   public static final Type TYPE = Sys.loadType(BModbusClientDeviceUxManager.class);
   
    /**
    * Construct a BModbusClientDeviceUxManager
    */
   private BModbusClientDeviceUxManager()
   {
      // The constructor is private, so INSTANCE is the only manager object.
      super();
   }
   
////////////////////////////////////////////////////////////////
// Constants
////////////////////////////////////////////////////////////////

   private static final JsInfo jsinfo = JsInfo.make(
         BOrd.make("module://modbusSlave/rc/mgr/ModbusClientDeviceUxManager.js"),
         BModbusSlaveJsBuild.TYPE);
   
////////////////////////////////////////////////////////////////
// Fields
////////////////////////////////////////////////////////////////

   public static final BModbusClientDeviceUxManager INSTANCE = new BModbusClientDeviceUxManager();
}
