/*
 * Binds the NWS provider editor script to weather:NwsWeatherProvider and
 * weather:NwsWeatherProviderFE. getJsInfo returns a static JsInfo, created at class load, that
 * pairs nws/NwsWeatherProviderEditor.js with BWeatherJsBuild.TYPE.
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
 * BNwsWeatherProviderEditor is used to associate the js file
 * which was built in BWeatherJsBuild.
 *
 */
@NiagaraType(
  agent = @AgentOn(
    types = { "weather:NwsWeatherProvider", "weather:NwsWeatherProviderFE" }
  )
)
@NiagaraSingleton
public final class BNwsWeatherProviderEditor
  extends BSingleton
  implements BIJavaScript, BIFormFactorMini
{

  private BNwsWeatherProviderEditor() {}
  
  // Returns the one shared descriptor whatever the context holds.
  @Override
  public JsInfo getJsInfo(Context cx) {
    return jsInfo;
  }
  
  @Override
  public Type getType() { return TYPE; }
  
  public static final BNwsWeatherProviderEditor INSTANCE = new BNwsWeatherProviderEditor();

  public static final Type TYPE = Sys.loadType(BNwsWeatherProviderEditor.class);
  
  // Unlike the per-instance field in BFoxWeatherProviderUxFE, this one is static. It is assigned
  // after INSTANCE during class setup, which works because the constructor never touches it.
  private static final JsInfo jsInfo = JsInfo.make(
    BOrd.make("module://weather/rc/wb/baja/nws/NwsWeatherProviderEditor.js"), BWeatherJsBuild.TYPE);
}
