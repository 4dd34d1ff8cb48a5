/*
 * Exposes the weather module's stylesheet as one shared resource object that other code refers to
 * by its Type. BWeatherJsBuild lists this Type among the types it passes to its base class.
 */
package com.tridium.weather.ux;

import javax.baja.naming.BOrd;
import javax.baja.nre.annotations.NiagaraSingleton;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.web.js.BCssResource;

/**
 * BWeatherCssResource references the weather.css file
 * of the weather module.
 */
@NiagaraType
@NiagaraSingleton
public final class BWeatherCssResource
  extends BCssResource
{
  private BWeatherCssResource()
  {
    // The stylesheet path is fixed here, so moving weather.css inside the module means changing
    // this string.
    super(BOrd.make("module://weather/rc/weather.css"));
  }

  @Override 
  public Type getType() { return TYPE; }

  /**
   * INSTANCE is created before TYPE is assigned. That works because the constructor never reads
   * TYPE, and getType reads it only after class setup finishes.
   */
  public static final BWeatherCssResource INSTANCE = new BWeatherCssResource();

  public static final Type TYPE = Sys.loadType(BWeatherCssResource.class);

}
