/*
 * Registers one JavaScript type extension as an agent on driver:LinearConversion, so that type's
 * BajaScript side comes from the LinearConversion.js module in the driver build. The shared
 * INSTANCE answers every getTypeExtJs call with one JsInfo that is fixed when the class loads.
 */
package com.tridium.driver.ux.baja;

import javax.baja.bajascript.BBajaScriptTypeExt;
import javax.baja.driver.ux.BDriverJsBuild;
import javax.baja.naming.BOrd;
import javax.baja.nre.annotations.AgentOn;
import javax.baja.nre.annotations.NiagaraSingleton;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.web.BIOffline;
import javax.baja.web.js.JsInfo;

/**
 * BLinearConversionTypeExt
 * 
 * JavaScript TypeExt for driver:LinearConversion.
 *
 */
@NiagaraType(agent = @AgentOn(types = "driver:LinearConversion"))
@NiagaraSingleton
public final class BLinearConversionTypeExt
  extends BBajaScriptTypeExt
  implements BIOffline
{
//region 4 Type Implementation

  public static final BLinearConversionTypeExt INSTANCE = new BLinearConversionTypeExt();

  /**
   * TYPE is assigned during class initialization after INSTANCE is built, so this returns it once
   * loading has finished.
   */
  public Type getType() { return TYPE; }

  /**
   * Static type for this object.
   */
  public static final Type TYPE = Sys.loadType(BLinearConversionTypeExt.class);
//endregion 4 Type Implementation

//region	Construction
  
  /**
   * Constructor.
   */
  private BLinearConversionTypeExt() { }
//endregion	Construction
  
  @Override
  public JsInfo getTypeExtJs(Context cx)
  {
    return jsInfo;
  }
  
  /**
   * Pairs the module ORD with BDriverJsBuild.TYPE. The Context argument is ignored, so every
   * caller gets this same object.
   */
  private static final JsInfo jsInfo = JsInfo.make(BOrd.make("module://driver/rc/baja/LinearConversion.js"), BDriverJsBuild.TYPE);
}
