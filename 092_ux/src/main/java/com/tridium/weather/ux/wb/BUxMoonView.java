/*
 * Binds the moon widget script, UxMoonView.js, to weather:MoonPosition and weather:MoonView. The
 * only object is INSTANCE, whose JsInfo pairs the script with BWeatherJsBuild.TYPE. getJsInfo
 * returns that JsInfo as it is, whatever the context.
 */
package com.tridium.weather.ux.wb;

import com.tridium.weather.ux.BWeatherJsBuild;

import javax.baja.bajaux.BIJavaScriptWidget;
import javax.baja.naming.BOrd;
import javax.baja.nre.annotations.AgentOn;
import javax.baja.nre.annotations.NiagaraSingleton;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BSingleton;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.web.BIFormFactorMax;
import javax.baja.web.js.JsInfo;

/**
 * BUxMoonView is used to associate the js file
 * which was built in BWeatherJsBuild.
 *
 */
@NiagaraType(
  agent = @AgentOn(
    types = { "weather:MoonPosition", "weather:MoonView" }
  )
)
@NiagaraSingleton
public final class BUxMoonView
  extends BSingleton
  implements BIJavaScriptWidget, BIFormFactorMax
{
  
  // The constructor is private, so the singleton INSTANCE is the sole object.
  private BUxMoonView() {}

  @Override
  public JsInfo getJsInfo(Context cx) {
    return jsInfo;
  }
  
  public Type getType() { return TYPE; }
  
  public static final BUxMoonView INSTANCE = new BUxMoonView();

  public static final Type TYPE = Sys.loadType(BUxMoonView.class);

  // Instance field initializers run before the constructor body, so this is set by the time
  // INSTANCE is assigned.
  private final JsInfo jsInfo = JsInfo.make(
    BOrd.make("module://weather/rc/wb/baja/UxMoonView.js"), BWeatherJsBuild.TYPE);
}
