/*
 * Registers a single BajaScript type extension as the agent for kitPx:MouseOverBinding. Each
 * request for its JavaScript returns one JsInfo, built at class load, that locates
 * MouseOverBinding.js in the kitPx JS build.
 */
package com.tridium.kitPx.ux;

import com.tridium.kitPx.ux.fe.BKitPxJsBuild;

import javax.baja.bajascript.BBajaScriptTypeExt;
import javax.baja.naming.BOrd;
import javax.baja.nre.annotations.AgentOn;
import javax.baja.nre.annotations.NiagaraSingleton;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.web.js.JsInfo;

/**
 * BMouseOverBindingTypeExt is the JS type extension for kitPx:MouseOverBinding.
 *
 */
@NiagaraType(agent = @AgentOn(types = {"kitPx:MouseOverBinding"}))
@NiagaraSingleton
public class BMouseOverBindingTypeExt extends BBajaScriptTypeExt
{
  // Protected and empty. The only instance made here is INSTANCE.
  protected BMouseOverBindingTypeExt() {}

  public static final BMouseOverBindingTypeExt INSTANCE = new BMouseOverBindingTypeExt();

  public Type getType(){ return TYPE; }
  public static final Type TYPE = Sys.loadType(BMouseOverBindingTypeExt.class);



  // cx plays no part; callers always receive jsInfo.
  @Override
  public JsInfo getTypeExtJs(Context cx)
  {
    return jsInfo;
  }

  // The module ORD sits under rc/binding, and BKitPxJsBuild.TYPE ties it to the kitPx build.
  private static final JsInfo jsInfo = JsInfo.make(
          BOrd.make("module://kitPx/rc/binding/MouseOverBinding.js"),
          BKitPxJsBuild.TYPE);

}
