package com.tridium.bacnet.ux.fe;

import javax.baja.driver.ux.BDriverJsBuild;
import javax.baja.naming.BOrd;
import javax.baja.nre.annotations.NiagaraSingleton;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.web.js.BJsBuild;

/**
 * JavaScript build of the bacnet module, which the bacnet type extensions and managers name;
 * it depends on the driver build.
 */
@NiagaraType
@NiagaraSingleton
public final class BBacnetJsBuild
  extends BJsBuild
{
  private BBacnetJsBuild()
  {
    // The driver build is listed as a dependency of this build, which is loaded from its minified
    // script.
    super("bacnet",
          BOrd.make("module://bacnet/rc/bacnet.built.min.js"),
          new Type[] { BDriverJsBuild.TYPE });
  }

  /**
   * The only instance, since the constructor is private.
   */
  public static final BBacnetJsBuild INSTANCE = new BBacnetJsBuild();

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BBacnetJsBuild.class);
}
