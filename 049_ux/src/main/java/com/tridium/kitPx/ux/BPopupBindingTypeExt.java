/*
 * Attaches one type extension, as an agent, to kitPx:PopupBinding so that its browser code can be
 * found. getTypeExtJs returns a JsInfo made at class load from the PopupBinding.js module ORD and
 * the kitPx JS build type.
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
 * BPopupBindingTypeExt is the JS type extension for kitPx:PopupBinding.
 *
 */
@NiagaraType(agent = @AgentOn(types = {"kitPx:PopupBinding"}))
@NiagaraSingleton
public class BPopupBindingTypeExt extends BBajaScriptTypeExt
{
  // Protected; only INSTANCE is constructed by this class.
  protected BPopupBindingTypeExt() {}

  public static final BPopupBindingTypeExt INSTANCE = new BPopupBindingTypeExt();

  public Type getType(){ return TYPE; }
  public static final Type TYPE = Sys.loadType(BPopupBindingTypeExt.class);



  // The context argument is not consulted.
  @Override
  public JsInfo getTypeExtJs(Context cx)
  {
    return jsInfo;
  }

  // Created during static initialization, after INSTANCE and TYPE, in declaration order.
  private static final JsInfo jsInfo = JsInfo.make(
          BOrd.make("module://kitPx/rc/binding/PopupBinding.js"),
          BKitPxJsBuild.TYPE);

}
