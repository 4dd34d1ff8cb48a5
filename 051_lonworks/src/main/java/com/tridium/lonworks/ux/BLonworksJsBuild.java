/*
 * Declares the lonworks JavaScript build, the minified lonworks.built.min.js bundle, which the
 * JsInfo of every agent shown names as its build type.
 */
package com.tridium.lonworks.ux;

import com.tridium.wiresheet.ux.BWiresheetJsBuild;

import javax.baja.driver.ux.BDriverJsBuild;
import javax.baja.naming.BOrd;
import javax.baja.nre.annotations.NiagaraSingleton;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.web.js.BJsBuild;

@NiagaraType
@NiagaraSingleton
public final class BLonworksJsBuild
  extends BJsBuild
{
  /**
   * Constructor.
   */
  private BLonworksJsBuild()
  {
    // The three types listed are what this bundle depends on: the wiresheet build,
    // BLonworksCssResource with lonworks.css, and the driver build.
    super("lonworks",
      BOrd.make("module://lonworks/rc/lonworks.built.min.js"),
      new Type[]{
        BWiresheetJsBuild.TYPE,
        BLonworksCssResource.TYPE,
        BDriverJsBuild.TYPE
      });
  }

  @Override
  public Type getType() {
    return TYPE;
  }

  /** Instance of the js build singleton. */
  public final static BLonworksJsBuild INSTANCE = new BLonworksJsBuild();

  /** Type for this BLonworksJsBuild.*/
  public final static Type TYPE = Sys.loadType(BLonworksJsBuild.class);
}
