/*
 * Serves kitPx:SpectrumSetpointBinding with its JavaScript through a final singleton type
 * extension registered as its agent. One JsInfo, made at class load, names
 * SpectrumSetpointBinding.js within the kitPx JS build.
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
 * BSpectrumSetpointBindingTypeExt is the JS type extension for kitPx:SpectrumSetpointBinding.
 * The JS is in SpectrumSetpointBinding.js
 *
 */
@NiagaraType(agent = @AgentOn(types = {"kitPx:SpectrumSetpointBinding"}))
@NiagaraSingleton
public final class BSpectrumSetpointBindingTypeExt extends BBajaScriptTypeExt
{
  // Private inside a final class, so no instance other than INSTANCE can exist.
  private BSpectrumSetpointBindingTypeExt() {}

  public static final BSpectrumSetpointBindingTypeExt INSTANCE = new BSpectrumSetpointBindingTypeExt();

  public Type getType(){ return TYPE; }
  public static final Type TYPE = Sys.loadType(BSpectrumSetpointBindingTypeExt.class);



  // The same jsInfo is returned whatever cx holds.
  @Override
  public JsInfo getTypeExtJs(Context cx)
  {
    return jsInfo;
  }

  // Initialized after INSTANCE and TYPE, following declaration order.
  private static final JsInfo jsInfo = JsInfo.make(
          BOrd.make("module://kitPx/rc/binding/SpectrumSetpointBinding.js"),
          BKitPxJsBuild.TYPE);

}
