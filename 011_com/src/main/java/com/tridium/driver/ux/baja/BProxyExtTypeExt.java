/*
 * Registers one JavaScript type extension as an agent on driver:ProxyExt, pointing its BajaScript
 * side at ProxyExt.js in the driver build. One shared INSTANCE returns the same JsInfo for every
 * request.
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
 * BProxyExtTypeExt
 * 
 * JavaScript TypeExt for driver:ProxyExt.
 *
 */
@NiagaraType(agent = @AgentOn(types = "driver:ProxyExt"))
@NiagaraSingleton
public final class BProxyExtTypeExt
  extends BBajaScriptTypeExt
  implements BIOffline
{
//region 4 Type Implementation

  public static final BProxyExtTypeExt INSTANCE = new BProxyExtTypeExt();

  /**
   * TYPE is loaded during class initialization right after INSTANCE, and this accessor returns it.
   */
  public Type getType() { return TYPE; }

  /**
   * Static type for this object.
   */
  public static final Type TYPE = Sys.loadType(BProxyExtTypeExt.class);
//endregion 4 Type Implementation

//region	Construction
  
  /**
   * Constructor.
   */
  private BProxyExtTypeExt() { }
//endregion	Construction
  
  @Override
  public JsInfo getTypeExtJs(Context cx)
  {
    // The Context is ignored, so all callers share one result.
    return jsInfo;
  }
  
  /**
   * Pairs the ProxyExt.js module ORD with BDriverJsBuild.TYPE when the class loads.
   */
  private static final JsInfo jsInfo = JsInfo.make(BOrd.make("module://driver/rc/baja/ProxyExt.js"), BDriverJsBuild.TYPE);
}
