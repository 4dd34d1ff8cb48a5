/*
 * Declares the weather module's minified script bundle by giving its base class an id, a file and
 * three types. Every JsInfo in the other files here names this class's TYPE alongside its own
 * script.
 */
package com.tridium.weather.ux;

import com.tridium.niagaraDriver.ux.BNiagaraDriverJsBuild;

import javax.baja.bajaui.ux.BBajauiJsBuild;
import javax.baja.naming.BOrd;
import javax.baja.nre.annotations.NiagaraSingleton;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.web.js.BJsBuild;

/**
 * BWeatherJsBuild is used to build the Javascript file
 * for the Jsax pages of the Weather module
 *
 */
@NiagaraType
@NiagaraSingleton
public final class BWeatherJsBuild
  extends BJsBuild
{

  private BWeatherJsBuild()
  {
    // Reading BWeatherCssResource.TYPE here runs that class's static setup first if it has not run
    // yet. That class never refers back to this one, so the array gets a loaded type, not null.
    super("weather", BOrd.make("module://weather/rc/weather.built.min.js"), 
    new Type[]{BBajauiJsBuild.TYPE, BWeatherCssResource.TYPE, BNiagaraDriverJsBuild.TYPE});
  }

  public Type getType() { return TYPE; }

  public static final BWeatherJsBuild INSTANCE = new BWeatherJsBuild();

  public static final Type TYPE = Sys.loadType(BWeatherJsBuild.class);

}
