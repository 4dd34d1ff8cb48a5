/*
 * A singleton BajaScript client environment whose only behaviour beyond type registration is to
 * report whether it is running inside a station or in Workbench.
 */
package com.tridium.box.env;

import javax.baja.box.BBoxClientEnv;
import javax.baja.nre.annotations.NiagaraSingleton;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * The client environment for BajaScript.
 *
 */
@NiagaraType
@NiagaraSingleton
public final class BBajaScriptClientEnv
  extends BBoxClientEnv
{

////////////////////////////////////////////////////////////////
// Constructor
////////////////////////////////////////////////////////////////

  public static final BBajaScriptClientEnv INSTANCE = new BBajaScriptClientEnv();

  /**
   * Private, so INSTANCE is the only object of this class that can exist.
   */
  private BBajaScriptClientEnv()
  {
  }

  @Override
  public EnvironmentType getEnvironmentType()
  {
    // Checked on every call rather than cached; when Sys.isStation() is false the result is always
    // WORKBENCH, so this class never returns any third environment type.
    return Sys.isStation() ? EnvironmentType.STATION : EnvironmentType.WORKBENCH;
  }

//////////////////////////////////////////////////////////////////
// BObject
//////////////////////////////////////////////////////////////////

  /*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////
  
  @Override
  public Type getType() { return TYPE; }
  /**
   * Registers the class with the Baja type system; getType returns this value for every instance.
   */
  public static final Type TYPE = Sys.loadType(BBajaScriptClientEnv.class);  
/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/
}
