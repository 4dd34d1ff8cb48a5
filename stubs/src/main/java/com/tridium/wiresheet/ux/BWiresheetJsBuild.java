// Stand-in for the JavaScript build of the wiresheet module (module absent): names its bundle and the builds it needs.
package com.tridium.wiresheet.ux;

import javax.baja.bajaux.BBajauxJsBuild;
import javax.baja.naming.BOrd;
import javax.baja.nre.annotations.NiagaraSingleton;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.web.js.BJsBuild;

@NiagaraType
@NiagaraSingleton
public final class BWiresheetJsBuild
  extends BJsBuild
{
  private BWiresheetJsBuild()
  {
    super("wiresheet",
          BOrd.make("module://wiresheet/rc/wiresheet.built.min.js"),
          new Type[] { BBajauxJsBuild.TYPE });
  }

  public static final BWiresheetJsBuild INSTANCE = new BWiresheetJsBuild();

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BWiresheetJsBuild.class);
}
