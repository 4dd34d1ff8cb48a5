/*
 * Supplies the script for weather:AdvisoryContainer and weather:AdvisoryManager, using
 * BIFormFactorMax rather than the BIFormFactorMini used by the two provider editors. getJsInfo
 * returns one JsInfo that names UxAdvisoryManager.js and BWeatherJsBuild.TYPE.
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
 * BUxAdvisoryManager is used to associate the js file
 * which was built in BWeatherJsBuild.
 *
 */
@NiagaraType(
  agent = @AgentOn(
    types = { "weather:AdvisoryContainer", "weather:AdvisoryManager" }
  )
)
@NiagaraSingleton
public final class BUxAdvisoryManager
  extends BSingleton
  implements BIJavaScript, BIFormFactorMax
{

  private BUxAdvisoryManager() {}
  
  // The context is unused, so every caller gets the same script.
  @Override
  public JsInfo getJsInfo(Context cx) {
    return jsInfo;
  }
  
  public Type getType() { return TYPE; }
  
  public static final BUxAdvisoryManager INSTANCE = new BUxAdvisoryManager();

  public static final Type TYPE = Sys.loadType(BUxAdvisoryManager.class);
  
  // Built once per object, and only INSTANCE is ever constructed, so one JsInfo exists. Evaluating
  // BWeatherJsBuild.TYPE here loads that class if it has not loaded yet.
  private final JsInfo jsInfo = JsInfo.make(
    BOrd.make("module://weather/rc/wb/baja/UxAdvisoryManager.js"), BWeatherJsBuild.TYPE);
}
