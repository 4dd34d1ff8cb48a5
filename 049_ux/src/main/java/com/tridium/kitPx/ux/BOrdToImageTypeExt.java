/*
 * Provides the JavaScript for the kitPx:OrdToImage converter through a singleton type extension
 * registered as its agent. The fixed JsInfo points under rc/converters and is built once with the
 * kitPx JS build type.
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
 * BOrdToImageTypeExt is the JS type extension for kitPx:OrdToImage.
 *
 */
@NiagaraType(agent = @AgentOn(types = {"kitPx:OrdToImage"}))
@NiagaraSingleton
public class BOrdToImageTypeExt extends BBajaScriptTypeExt
{
  // Protected. It must not read TYPE or jsInfo, which are unset when INSTANCE is created.
  protected BOrdToImageTypeExt() {}

  public static final BOrdToImageTypeExt INSTANCE = new BOrdToImageTypeExt();

  public Type getType(){ return TYPE; }
  public static final Type TYPE = Sys.loadType(BOrdToImageTypeExt.class);



  // Returns the same JsInfo for any context.
  @Override
  public JsInfo getTypeExtJs(Context cx)
  {
    return jsInfo;
  }

  private static final JsInfo jsInfo = JsInfo.make(
          BOrd.make("module://kitPx/rc/converters/OrdToImage.js"),
          BKitPxJsBuild.TYPE);

}
