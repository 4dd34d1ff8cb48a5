/*
 * Declares the JavaScript build for the modbusTcp module, naming its minified bundle under the
 * module's rc folder and listing the driver and Modbus core build types it depends on.
 */
package com.tridium.modbusTcp.ux;

import com.tridium.modbusCore.ux.BModbusCoreJsBuild;

import javax.baja.driver.ux.BDriverJsBuild;
import javax.baja.naming.BOrd;
import javax.baja.nre.annotations.NiagaraSingleton;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.web.js.BJsBuild;

/**
 * JavaScript build for the ModbusTcp module.
 */
@NiagaraType
@NiagaraSingleton
public final class BModbusTcpJsBuild
  extends BJsBuild
{

  /**
   * The private constructor keeps INSTANCE as the only object of this class.
   */
  private BModbusTcpJsBuild()
  {
    super("modbusTcp", BOrd.make("module://modbusTcp/rc/modbusTcp.built.min.js"),
      new Type[]{ BDriverJsBuild.TYPE, BModbusCoreJsBuild.TYPE });
  }

  public static final BModbusTcpJsBuild INSTANCE = new BModbusTcpJsBuild();
  @Override
  public Type getType() { return TYPE; }
  /**
   * getType returns this type, loaded once from the class.
   */
  public static final Type TYPE = Sys.loadType(BModbusTcpJsBuild.class);
}
