// Stand-in for the JavaScript build of the bacnetOws driver module (module absent): names its bundle and the driver build it needs.
package com.tridium.bacnetOws.ux;

import javax.baja.driver.ux.BDriverJsBuild;
import javax.baja.naming.BOrd;
import javax.baja.nre.annotations.NiagaraSingleton;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.web.js.BJsBuild;

@NiagaraType
@NiagaraSingleton
public final class BBacnetOwsJsBuild
  extends BJsBuild
{
  private BBacnetOwsJsBuild()
  {
    super("bacnetOws",
          BOrd.make("module://bacnetOws/rc/bacnetOws.built.min.js"),
          new Type[] { BDriverJsBuild.TYPE });
  }

  public static final BBacnetOwsJsBuild INSTANCE = new BBacnetOwsJsBuild();

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BBacnetOwsJsBuild.class);
}
