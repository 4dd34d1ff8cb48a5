/*
 * Registers one script-backed editor for both weather:FoxWeatherProvider and
 * weather:FoxWeatherProviderFE, so either type maps to FoxWeatherProviderEditor.js. The single
 * INSTANCE holds a JsInfo that pairs that script with BWeatherJsBuild.TYPE, and getJsInfo returns
 * it unchanged.
 */
package com.tridium.weather.ux.wb;

import com.tridium.weather.ux.BWeatherJsBuild;

import javax.baja.naming.BOrd;
import javax.baja.nre.annotations.AgentOn;
import javax.baja.nre.annotations.NiagaraSingleton;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BSingleton;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.web.BIFormFactorMini;
import javax.baja.web.js.BIJavaScript;
import javax.baja.web.js.JsInfo;

/**
 * BFoxWeatherProviderUxFE is used to associate the js file
 * which was built in BWeatherJsBuild.
 *
 */
@NiagaraType(
  agent = @AgentOn(
    types = { "weather:FoxWeatherProvider", "weather:FoxWeatherProviderFE" }
  )
)
@NiagaraSingleton
public final class BFoxWeatherProviderUxFE
  extends BSingleton
  implements BIJavaScript, BIFormFactorMini
{
  private BFoxWeatherProviderUxFE() {}

  // The context is not consulted, so the answer is the same for every caller.
  @Override
  public JsInfo getJsInfo(Context cx) {
    return jsInfo;
  }
  
  @Override
  public Type getType() { return TYPE; }
  
  public static final BFoxWeatherProviderUxFE INSTANCE = new BFoxWeatherProviderUxFE();

  public static final Type TYPE = Sys.loadType(BFoxWeatherProviderUxFE.class);

  // This is an instance field, filled in when the private constructor runs for INSTANCE. Since
  // only INSTANCE calls that constructor, exactly one JsInfo is made.
  private final JsInfo jsInfo = JsInfo.make(
    BOrd.make("module://weather/rc/wb/baja/FoxWeatherProviderEditor.js"), BWeatherJsBuild.TYPE);
}
