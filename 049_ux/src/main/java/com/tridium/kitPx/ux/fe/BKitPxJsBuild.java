/*
 * Declares the kitPx build singleton, named "kitPx", that points at the minified built script and
 * depends on the bajaui build and the kitPx CSS resource. Every JsInfo in this module names this
 * TYPE as its dependency, so this build is the link from the widgets to those resources.
 */
package com.tridium.kitPx.ux.fe;

import javax.baja.bajaui.ux.BBajauiJsBuild;
import javax.baja.naming.BOrd;
import javax.baja.nre.annotations.NiagaraSingleton;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.web.js.BJsBuild;

/**
 * BKitPxJsBuild represents the Front End
 * javascript and css built
 * resources for the kitPx module.
 * <p>
 */
@NiagaraType
@NiagaraSingleton
public final class BKitPxJsBuild
  extends BJsBuild
{

////////////////////////////////////////////////////////////////
// Singleton
////////////////////////////////////////////////////////////////

  public static final BKitPxJsBuild INSTANCE = new BKitPxJsBuild();

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BKitPxJsBuild.class);

  private BKitPxJsBuild()
  {
    // The Type array lists the builds and resources this build relies on. BKitPxCssResource brings
    // the kitPx stylesheet along with the script.
    super("kitPx",
      BOrd.make("module://kitPx/rc/kitPx.built.min.js"),
      new Type[]{ BBajauiJsBuild.TYPE, BKitPxCssResource.TYPE });
  }  

}
