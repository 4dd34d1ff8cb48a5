/*
 * Attaches one shared BajaScript type extension, as an agent, to kitPx:ActionBinding and answers
 * every request for its JavaScript with a JsInfo built once when the class loads. Nothing changes
 * after static initialization, so INSTANCE serves all callers alike.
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
 * BActionBindingTypeExt is the JS type extension for kitPx:ActionBinding.
 *
 */
@NiagaraType(agent = @AgentOn(types = {"kitPx:ActionBinding"}))
@NiagaraSingleton
public class BActionBindingTypeExt extends BBajaScriptTypeExt
{
  // Private, so INSTANCE is the only object. It must not read TYPE or jsInfo, which are still null
  // while INSTANCE is being built.
  private BActionBindingTypeExt() {}

  public static final BActionBindingTypeExt INSTANCE = new BActionBindingTypeExt();

  public Type getType(){ return TYPE; }
  public static final Type TYPE = Sys.loadType(BActionBindingTypeExt.class);



  // Ignores cx, so every context gets the same JsInfo.
  @Override
  public JsInfo getTypeExtJs(Context cx)
  {
    return jsInfo;
  }

  private static final JsInfo jsInfo = JsInfo.make(
          BOrd.make("module://kitPx/rc/binding/ActionBinding.js"),
          BKitPxJsBuild.TYPE);

}
