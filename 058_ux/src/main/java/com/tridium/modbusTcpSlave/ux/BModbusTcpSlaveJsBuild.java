/*
 * Declares the JavaScript build for the modbusTcpSlave module as a single shared instance. The
 * instance names the build, points to its minified bundle and lists the builds it relies on.
 */
package com.tridium.modbusTcpSlave.ux;

import com.tridium.modbusCore.ux.BModbusCoreJsBuild;

import javax.baja.driver.ux.BDriverJsBuild;
import javax.baja.naming.BOrd;
import javax.baja.nre.annotations.NiagaraSingleton;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.web.js.BJsBuild;

@NiagaraType
@NiagaraSingleton
public final class BModbusTcpSlaveJsBuild extends BJsBuild
{
  /**
   * This is the only instance, because the constructor is private; code elsewhere refers to it
   * through TYPE.
   */
  public static final BModbusTcpSlaveJsBuild INSTANCE = new BModbusTcpSlaveJsBuild();
/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  public Type getType() { return TYPE; }

  /**
   * Get the Type for this JS build.
   */
  public static final Type TYPE = Sys.loadType(BModbusTcpSlaveJsBuild.class);

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/
  
  private BModbusTcpSlaveJsBuild()
  {
    // The arguments are the build id, the ord of the built minified bundle, and the types of the
    // driver and Modbus core builds that this build depends on.
    super(
      "modbusTcpSlave",
      BOrd.make("module://modbusTcpSlave/rc/modbusTcpSlave.built.min.js"),
      new Type[] {
        BDriverJsBuild.TYPE, 
        BModbusCoreJsBuild.TYPE
      }
    );
  }
}
