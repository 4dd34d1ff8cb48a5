/*
 * Describes the niagaraDriver module's minified JavaScript bundle as a singleton BJsBuild, giving
 * the base class its name, module ord and four dependency builds; the package's UX scripts name
 * this TYPE as their build.
 */
package com.tridium.niagaraDriver.ux;

import com.tridium.bql.ux.fe.BBqlJsBuild;
import com.tridium.fox.ux.BFoxJsBuild;

import javax.baja.driver.ux.BDriverJsBuild;
import javax.baja.naming.BOrd;
import javax.baja.nre.annotations.NiagaraSingleton;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.web.js.BJsBuild;
import javax.baja.webeditors.ux.BWebEditorsJsBuild;

/**
 * BNiagaraDriverJsBuild defines the built JavaScript bundle of the
 * niagaraDriver module.
 *
 */
@NiagaraType
@NiagaraSingleton
public final class BNiagaraDriverJsBuild
  extends BJsBuild
{

  public static final BNiagaraDriverJsBuild INSTANCE = new BNiagaraDriverJsBuild();

  private BNiagaraDriverJsBuild()
  {
    // Each Type in the array is the build of another module that this bundle lists as a
    // dependency.
    super(
      "niagaraDriver",
      BOrd.make("module://niagaraDriver/rc/niagaraDriver.built.min.js"),
      new Type[] {
            BBqlJsBuild.TYPE,
            BDriverJsBuild.TYPE,
            BFoxJsBuild.TYPE,
            BWebEditorsJsBuild.TYPE
        });
  }

//region Type
  @Override
  public Type getType() { return TYPE; }
  /**
   * Declared after INSTANCE, which is fine because the constructor reads only other classes' TYPE
   * fields.
   */
  public static final Type TYPE = Sys.loadType(BNiagaraDriverJsBuild.class);
//endregion
}
