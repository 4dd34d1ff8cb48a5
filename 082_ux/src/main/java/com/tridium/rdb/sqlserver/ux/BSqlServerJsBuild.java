/*
 * Declares the JavaScript build for the rdbSqlServer module as a singleton. It names the module's
 * minified bundle and lists the shared RDB build as its one dependency. Managers such as the
 * history export UX manager reference this build's TYPE.
 */
package com.tridium.rdb.sqlserver.ux;

import com.tridium.rdb.ux.BRdbJsBuild;

import javax.baja.naming.BOrd;
import javax.baja.nre.annotations.NiagaraSingleton;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.web.js.BJsBuild;

/**
 * Builds model for loading Niagara SQL Server module's JavaScript in a browser.
 */
@NiagaraType
@NiagaraSingleton
public class BSqlServerJsBuild extends BJsBuild
{
////////////////////////////////////////////////////////////////
// Construction
////////////////////////////////////////////////////////////////

  protected BSqlServerJsBuild()
  {
    // The arguments are the build id, the ord of the built and minified bundle, and the dependency
    // types, here only BRdbJsBuild.
    super(
      "rdbSqlServer", 
      BOrd.make(
        "module://rdbSqlServer/rc/rdbSqlServer.built.min.js"
      ), 
      new Type[] { BRdbJsBuild.TYPE }
    );
  }
  
////////////////////////////////////////////////////////////////
// Convenience
////////////////////////////////////////////////////////////////
  
  public static final BSqlServerJsBuild INSTANCE = new BSqlServerJsBuild();
  
  public static final Type TYPE = Sys.loadType(BSqlServerJsBuild.class);

  @Override
  public Type getType()
  {
    // Returns the type loaded through Sys, so other code can refer to this build by TYPE.
    return TYPE;
  }
}
