/*
 * Declares the JavaScript build for the rdbMySQL module as a singleton BJsBuild. The history
 * export UX agent's JsInfo refers to this type.
 */
package com.tridium.rdb.mysql.ux;

import com.tridium.rdb.ux.BRdbJsBuild;

import javax.baja.naming.BOrd;
import javax.baja.nre.annotations.NiagaraSingleton;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.web.js.BJsBuild;

@NiagaraType
@NiagaraSingleton
public class BMySQLJsBuild extends BJsBuild
{
  /*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/
//@formatter:off

  public static final BMySQLJsBuild INSTANCE = new BMySQLJsBuild();

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BMySQLJsBuild.class);

  /**
   * The constructor is protected, not private, so subclasses can still reach it, while INSTANCE
   * serves as the shared object.
   */
  protected BMySQLJsBuild()
  {
    // The arguments are the module name, the minified bundle resource, and a one-entry array that
    // makes BRdbJsBuild a dependency of this build.
    super("rdbMySQL",
          BOrd.make("module://rdbMySQL/rc/rdbMySQL.built.min.js"),
          new Type[]{
            BRdbJsBuild.TYPE,
          });
  }
//@formatter:on
/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/
}
