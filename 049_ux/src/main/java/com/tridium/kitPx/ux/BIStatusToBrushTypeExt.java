/*
 * Supplies the JavaScript for kitPx:IStatusToBrush through a singleton type extension registered
 * as its agent. The JsInfo names a module under rc/converters, not rc/binding, and is tied to the
 * kitPx JS build.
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
 * BIStatusToBrushTypeExt is the JS type extension for kitPx:IStatusToBrush.
 *
 */
@NiagaraType(agent = @AgentOn(types = {"kitPx:IStatusToBrush"}))
@NiagaraSingleton
public class BIStatusToBrushTypeExt extends BBajaScriptTypeExt
{
  protected BIStatusToBrushTypeExt() {}

  public static final BIStatusToBrushTypeExt INSTANCE = new BIStatusToBrushTypeExt();

  public Type getType(){ return TYPE; }
  public static final Type TYPE = Sys.loadType(BIStatusToBrushTypeExt.class);



  // cx is unused, so the result never varies by user or locale.
  @Override
  public JsInfo getTypeExtJs(Context cx)
  {
    return jsInfo;
  }

  // Built once during class initialization, after INSTANCE and TYPE.
  private static final JsInfo jsInfo = JsInfo.make(
          BOrd.make("module://kitPx/rc/converters/IStatusToBrush.js"),
          BKitPxJsBuild.TYPE);

}
