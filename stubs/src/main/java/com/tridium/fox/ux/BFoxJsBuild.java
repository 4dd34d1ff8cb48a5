// Stand-in for the fox module's JavaScript build (module absent): the built file of its browser-side scripts.
package com.tridium.fox.ux;

import javax.baja.bajaux.BBajauxJsBuild;
import javax.baja.naming.BOrd;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.web.js.BJsBuild;

public final class BFoxJsBuild
  extends BJsBuild
{
  public static final BFoxJsBuild INSTANCE = new BFoxJsBuild();

  private BFoxJsBuild() { super("fox", BOrd.make("module://fox/rc/fox.built.min.js"), new Type[] { BBajauxJsBuild.TYPE }); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BFoxJsBuild.class);
}
