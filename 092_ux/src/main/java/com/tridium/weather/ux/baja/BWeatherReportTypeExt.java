/*
 * Attaches a script extension to the weather:WeatherReport type and also implements BIOffline.
 * getTypeExtJs hands back one JsInfo, built when the class loads, that names WeatherReport.js
 * together with BWeatherJsBuild.TYPE.
 */
package com.tridium.weather.ux.baja;

import com.tridium.weather.ux.BWeatherJsBuild;

import javax.baja.bajascript.BBajaScriptTypeExt;
import javax.baja.naming.BOrd;
import javax.baja.nre.annotations.AgentOn;
import javax.baja.nre.annotations.NiagaraSingleton;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.web.BIOffline;
import javax.baja.web.js.JsInfo;

/**
 * BWeatherReportTypeExt is used to implement the js which
 * was built in BWeatherJsBuild
 *
 */
@NiagaraType(
  agent = @AgentOn(
    types = { "weather:WeatherReport" }
  )
)
@NiagaraSingleton
public final class BWeatherReportTypeExt
  extends BBajaScriptTypeExt
  implements BIOffline
{

  private BWeatherReportTypeExt() {}
  
  // The context is ignored, so every caller gets the same shared JsInfo.
  @Override
  public javax.baja.web.js.JsInfo getTypeExtJs(Context cx)
  {
    return jsInfo;
  }
  
  public Type getType() 
  { 
    return TYPE; 
  }
  
  public static final BWeatherReportTypeExt INSTANCE = new BWeatherReportTypeExt();

  public static final Type TYPE = Sys.loadType(BWeatherReportTypeExt.class);
  
  // This field is static and declared after INSTANCE, so it is still null while INSTANCE is being
  // built. That does no harm because only getTypeExtJs reads it, and it does so after class setup
  // completes.
  private static final JsInfo jsInfo = JsInfo.make(
          BOrd.make("module://weather/rc/baja/WeatherReport.js"), BWeatherJsBuild.TYPE);
}
