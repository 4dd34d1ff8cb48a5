/*
 * Serves as the agent type extension on kitPx:BoundLabelBinding and hands every caller one JsInfo,
 * created at class load, that points at BoundLabelBinding.js inside the kitPx JavaScript build.
 * Static fields initialize in declaration order: INSTANCE, then TYPE, then jsInfo.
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
 * BBoundLabelBindingTypeExt is the JS type extension for kitPx:BoundLabelBinding.
 *
 */
@NiagaraType(agent = @AgentOn(types = {"kitPx:BoundLabelBinding"}))
@NiagaraSingleton
public class BBoundLabelBindingTypeExt extends BBajaScriptTypeExt
{
  // Protected, so subclasses stay possible; INSTANCE is the only instance created here.
  protected BBoundLabelBindingTypeExt() {}

  public static final BBoundLabelBindingTypeExt INSTANCE = new BBoundLabelBindingTypeExt();

  public Type getType(){ return TYPE; }
  public static final Type TYPE = Sys.loadType(BBoundLabelBindingTypeExt.class);



  // The context is never read; the cached jsInfo is returned every time.
  @Override
  public JsInfo getTypeExtJs(Context cx)
  {
    return jsInfo;
  }

  private static final JsInfo jsInfo = JsInfo.make(
          BOrd.make("module://kitPx/rc/binding/BoundLabelBinding.js"),
          BKitPxJsBuild.TYPE);

}
