/*
 * Publishes the modbusSlave module's minified browser JavaScript as a single shared build. It
 * declares the driver and Modbus core builds as the builds this bundle depends on.
 */
package com.tridium.modbusSlave.ux;

import com.tridium.modbusCore.ux.BModbusCoreJsBuild;

import javax.baja.driver.ux.BDriverJsBuild;
import javax.baja.naming.BOrd;
import javax.baja.nre.annotations.NiagaraSingleton;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.web.js.BJsBuild;

/**
 * BModbusSlaveJsBuild is used to provide the module's JavaScript to the browser.
 *
 */

@NiagaraType
@NiagaraSingleton
public final class BModbusSlaveJsBuild
        extends BJsBuild
{
   public Type getType() { return TYPE; }
   
   /**
    * Private so that INSTANCE stays the only object of this build type.
    */
   private BModbusSlaveJsBuild()
   {
      // Arguments are the build id, the bundle's location inside the module, and the builds it
      // depends on.
      super("modbusSlave",
            BOrd.make("module://modbusSlave/rc/modbusSlave.built.min.js"),
            new Type[] {
               BDriverJsBuild.TYPE,
               BModbusCoreJsBuild.TYPE 
            });
   }
   public static final BModbusSlaveJsBuild INSTANCE = new BModbusSlaveJsBuild();
   public static final Type TYPE = Sys.loadType(BModbusSlaveJsBuild.class);

}
