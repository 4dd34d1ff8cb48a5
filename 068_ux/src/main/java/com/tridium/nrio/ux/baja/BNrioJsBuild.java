/*
 * Registers the nrio module's minified JavaScript bundle as a singleton build. The type
 * extensions, editors and managers in this package tree pass its TYPE to JsInfo.make, so their
 * scripts are resolved against this build.
 */
package com.tridium.nrio.ux.baja;

import javax.baja.driver.ux.BDriverJsBuild;
import javax.baja.naming.BOrd;
import javax.baja.nre.annotations.NiagaraSingleton;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.web.js.BJsBuild;

/**
 * BNrioJsBuild
 *
 */
@NiagaraType
@NiagaraSingleton
public final class BNrioJsBuild
  extends BJsBuild
{

////////////////////////////////////////////////////////////////
// JsBuild
////////////////////////////////////////////////////////////////
  public static final BNrioJsBuild INSTANCE = new BNrioJsBuild();

  /**
   * Private, so INSTANCE stays the one build object.
   */
  private BNrioJsBuild()
  {
    // Sets the build name nrio and the bundle location, and declares the driver build as the one
    // this build depends on.
    super(  "nrio",
            BOrd.make("module://nrio/rc/nrio.built.min.js"),
              new Type[]{BDriverJsBuild.TYPE});
  }

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BNrioJsBuild.class);
}
