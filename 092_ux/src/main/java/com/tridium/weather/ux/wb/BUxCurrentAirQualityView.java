/*
 * Offers an air-quality view for weather:WeatherReport, weather:CurrentConditions and
 * weather:CurrentAirQualityView. weather:WeatherReport is also listed by BUxCurrentWeatherView and
 * BWeatherReportTypeExt, and weather:CurrentConditions by BUxCurrentWeatherView. getJsInfo returns
 * the JsInfo built with INSTANCE.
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
import javax.baja.web.BIFormFactorMax;
import javax.baja.web.js.BIJavaScript;
import javax.baja.web.js.JsInfo;

/**
 * BUxCurrentAirQualityView is used to associate the js file
 * which was built in BWeatherJsBuild.
 *
 */
@NiagaraType(
  agent = @AgentOn(
    types = { "weather:WeatherReport",  "weather:CurrentConditions", "weather:CurrentAirQualityView" }
  )
)
@NiagaraSingleton
public final class BUxCurrentAirQualityView
  extends BSingleton
  implements BIJavaScript, BIFormFactorMax
{

  private BUxCurrentAirQualityView() {}
  
  // Returns the same JsInfo on every call and ignores the context.
  @Override
  public JsInfo getJsInfo(Context cx) {
    return jsInfo;
  }
  
  public Type getType() { return TYPE; }
  
  public static final BUxCurrentAirQualityView INSTANCE = new BUxCurrentAirQualityView();

  public static final Type TYPE = Sys.loadType(BUxCurrentAirQualityView.class);
  
  // BUxForecastAirQualityView uses this same script file, so an edit to UxAirQualityView.js
  // affects both the current and the forecast air-quality views.
  private final JsInfo jsInfo = JsInfo.make(
    BOrd.make("module://weather/rc/wb/baja/UxAirQualityView.js"), BWeatherJsBuild.TYPE);
}
