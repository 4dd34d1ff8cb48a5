/*
 * Links kitPx:SpectrumBinding to SpectrumBinding.js through a singleton BajaScript type extension
 * registered as that type's agent. The JsInfo is computed once when the class loads and is shared
 * by every call.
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
 * BSpectrumBindingTypeExt is the JS type extension for kitPx:SpectrumBinding.
 *
 */
@NiagaraType(agent = @AgentOn(types = {"kitPx:SpectrumBinding"}))
@NiagaraSingleton
public class BSpectrumBindingTypeExt extends BBajaScriptTypeExt
{
  // Protected. TYPE and jsInfo are still null while this constructor runs for INSTANCE, so it must
  // leave them alone.
  protected BSpectrumBindingTypeExt() {}

  public static final BSpectrumBindingTypeExt INSTANCE = new BSpectrumBindingTypeExt();

  public Type getType(){ return TYPE; }
  public static final Type TYPE = Sys.loadType(BSpectrumBindingTypeExt.class);



  // Ignores cx and returns the cached jsInfo.
  @Override
  public JsInfo getTypeExtJs(Context cx)
  {
    return jsInfo;
  }

  private static final JsInfo jsInfo = JsInfo.make(
          BOrd.make("module://kitPx/rc/binding/SpectrumBinding.js"),
          BKitPxJsBuild.TYPE);

}
