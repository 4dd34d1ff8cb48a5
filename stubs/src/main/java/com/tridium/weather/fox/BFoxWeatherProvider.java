// Stand-in for the weather module's Fox provider (weather core absent): a report copied from another station's weather service.
package com.tridium.weather.fox;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.weather.BWeatherProvider;

@NiagaraType
public class BFoxWeatherProvider
  extends BWeatherProvider
{
  public static final Property stationName = newProperty(0, "", null);
  public String getStationName() { return getString(stationName); }
  public void setStationName(String v) { setString(stationName, v, null); }

  /** The ord of the report in the remote station. */
  public static final Property ord = newProperty(0, javax.baja.naming.BOrd.NULL, null);
  public javax.baja.naming.BOrd getOrd() { return (javax.baja.naming.BOrd)get(ord); }
  public void setOrd(javax.baja.naming.BOrd v) { set(ord, v, null); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BFoxWeatherProvider.class);
}
