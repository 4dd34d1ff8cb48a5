/*
 * Registers the modbusAsync module's minified JavaScript bundle as one shared build object,
 * listing the driver and modbusCore builds as the builds it depends on.
 */
package com.tridium.modbusAsync.ux;

import com.tridium.modbusCore.ux.BModbusCoreJsBuild;

import javax.baja.driver.ux.BDriverJsBuild;
import javax.baja.naming.BOrd;
import javax.baja.nre.annotations.NiagaraSingleton;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.web.js.BJsBuild;

/**
 * JavaScript build for the modbusAsync module, depending on the driver
 * and modbusCore builds.
 */
@NiagaraType
@NiagaraSingleton
public final class BModbusAsyncJsBuild
  extends BJsBuild
{

  /**
   * Sole instance; the constructor is private, so every user shares this one build.
   */
  public static final BModbusAsyncJsBuild INSTANCE = new BModbusAsyncJsBuild();

//region Type

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BModbusAsyncJsBuild.class);

//endregion Type

  private BModbusAsyncJsBuild()
  {
    // The ord points at the built, minified bundle in the module's rc folder, and the Type array
    // names the builds this one depends on.
    super("modbusAsync", BOrd.make("module://modbusAsync/rc/modbusAsync.built.min.js"),
      new Type[]{BDriverJsBuild.TYPE, BModbusCoreJsBuild.TYPE}
    );
  }

}
