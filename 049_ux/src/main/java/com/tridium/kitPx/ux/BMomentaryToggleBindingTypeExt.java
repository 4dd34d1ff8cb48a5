/*
 * Gives kitPx:MomentaryToggleBinding its JavaScript through a singleton type extension attached as
 * an agent. getTypeExtJs returns a JsInfo made once from the MomentaryToggleBinding.js module ORD
 * and the kitPx JS build type, and nothing changes after class initialization.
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
 * BMomentaryToggleBindingTypeExt is the JS type extension for kitPx:MomentaryToggleBinding.
 *
 */
@NiagaraType(agent = @AgentOn(types = {"kitPx:MomentaryToggleBinding"}))
@NiagaraSingleton
public class BMomentaryToggleBindingTypeExt extends BBajaScriptTypeExt
{
  // Protected. INSTANCE is created before TYPE and jsInfo are assigned, so this constructor must
  // not touch them.
  protected BMomentaryToggleBindingTypeExt() {}

  public static final BMomentaryToggleBindingTypeExt INSTANCE = new BMomentaryToggleBindingTypeExt();

  public Type getType(){ return TYPE; }
  public static final Type TYPE = Sys.loadType(BMomentaryToggleBindingTypeExt.class);



  // Returns the same JsInfo for every context.
  @Override
  public JsInfo getTypeExtJs(Context cx)
  {
    return jsInfo;
  }

  private static final JsInfo jsInfo = JsInfo.make(
          BOrd.make("module://kitPx/rc/binding/MomentaryToggleBinding.js"),
          BKitPxJsBuild.TYPE);

}
