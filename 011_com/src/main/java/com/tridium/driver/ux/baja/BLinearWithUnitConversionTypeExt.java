/*
 * Registers one JavaScript type extension as an agent on driver:LinearWithUnitConversion, so that
 * type's BajaScript side comes from the LinearWithUnitConversion.js module in the driver build.
 * The single INSTANCE hands out one JsInfo, built at class load, whatever Context is passed.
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
 * BLinearWithUnitConversionTypeExt
 * 
 * JavaScript TypeExt for driver:LinearWithUnitConversion.
 *
 */
@NiagaraType(agent = @AgentOn(types = "driver:LinearWithUnitConversion"))
@NiagaraSingleton
public final class BLinearWithUnitConversionTypeExt
  extends BBajaScriptTypeExt
  implements BIOffline
{
//region 4 Type Implementation

  public static final BLinearWithUnitConversionTypeExt INSTANCE = new BLinearWithUnitConversionTypeExt();

  /**
   * Returns the statically loaded TYPE, which is assigned after INSTANCE during class
   * initialization.
   */
  public Type getType() { return TYPE; }

  /**
   * Static type for this object.
   */
  public static final Type TYPE = Sys.loadType(BLinearWithUnitConversionTypeExt.class);
//endregion 4 Type Implementation

//region	Construction
  
  /**
   * Constructor.
   */
  private BLinearWithUnitConversionTypeExt() { }
//endregion	Construction
  
  @Override
  public JsInfo getTypeExtJs(Context cx)
  {
    // The Context is not consulted; every call returns the same precomputed JsInfo.
    return jsInfo;
  }
  
  /**
   * Ties the LinearWithUnitConversion.js module to BDriverJsBuild.TYPE, so the module is looked up
   * as part of that build.
   */
  private static final JsInfo jsInfo = JsInfo.make(BOrd.make("module://driver/rc/baja/LinearWithUnitConversion.js"), BDriverJsBuild.TYPE);
}
