/*
 * Connects kitPx:IncrementSetPointBinding to its browser-side code. A final singleton type
 * extension, registered as that type's agent, returns one precomputed JsInfo naming
 * IncrementSetPointBinding.js within the kitPx JS build.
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
 * BIncrementSetPointBindingTypeExt is the JS type extension for kitPx:IncrementSetPointBinding.
 * The JS is in IncrementSetPointBinding.js
 *
 */
@NiagaraType(agent = @AgentOn(types = {"kitPx:IncrementSetPointBinding"}))
@NiagaraSingleton
public final class BIncrementSetPointBindingTypeExt extends BBajaScriptTypeExt
{
  // Private in a final class, so INSTANCE is the sole object of this type.
  private BIncrementSetPointBindingTypeExt() {}

  public static final BIncrementSetPointBindingTypeExt INSTANCE = new BIncrementSetPointBindingTypeExt();

  public Type getType(){ return TYPE; }
  public static final Type TYPE = Sys.loadType(BIncrementSetPointBindingTypeExt.class);



  // The context is ignored; each call yields the shared jsInfo.
  @Override
  public JsInfo getTypeExtJs(Context cx)
  {
    return jsInfo;
  }

  // Assigned after INSTANCE and TYPE, in declaration order.
  private static final JsInfo jsInfo = JsInfo.make(
          BOrd.make("module://kitPx/rc/binding/IncrementSetPointBinding.js"),
          BKitPxJsBuild.TYPE);

}
