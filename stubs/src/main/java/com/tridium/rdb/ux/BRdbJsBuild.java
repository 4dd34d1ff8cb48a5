// Stand-in for the JavaScript build of the rdb module (module absent): names its bundle and the driver build it needs.
package com.tridium.rdb.ux;

import javax.baja.driver.ux.BDriverJsBuild;
import javax.baja.naming.BOrd;
import javax.baja.nre.annotations.NiagaraSingleton;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.web.js.BJsBuild;

@NiagaraType
@NiagaraSingleton
public final class BRdbJsBuild
  extends BJsBuild
{
  private BRdbJsBuild()
  {
    super("rdb",
          BOrd.make("module://rdb/rc/rdb.built.min.js"),
          new Type[] { BDriverJsBuild.TYPE });
  }

  public static final BRdbJsBuild INSTANCE = new BRdbJsBuild();

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BRdbJsBuild.class);
}
