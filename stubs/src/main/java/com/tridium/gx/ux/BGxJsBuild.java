// Stand-in for the gx module's JavaScript build (module absent): the built file of its browser-side scripts.
package com.tridium.gx.ux;

import javax.baja.bajaux.BBajauxJsBuild;
import javax.baja.naming.BOrd;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.web.js.BJsBuild;

public final class BGxJsBuild
  extends BJsBuild
{
  public static final BGxJsBuild INSTANCE = new BGxJsBuild();

  private BGxJsBuild() { super("gx", BOrd.make("module://gx/rc/gx.built.min.js"), new Type[] { BBajauxJsBuild.TYPE }); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BGxJsBuild.class);
}
