// Stand-in for the weather module's NWS provider (weather core absent): reports of a national weather service observation station.
package com.tridium.weather.nws;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.weather.BWeatherProvider;

@NiagaraType
public class BNwsWeatherProvider
  extends BWeatherProvider
{
  public static final Property stationId = newProperty(0, "", null);
  public String getStationId() { return getString(stationId); }
  public void setStationId(String v) { setString(stationId, v, null); }

  public static final Property airQualityEnabled = newProperty(0, false, null);
  public boolean getAirQualityEnabled() { return getBoolean(airQualityEnabled); }
  public void setAirQualityEnabled(boolean v) { setBoolean(airQualityEnabled, v, null); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BNwsWeatherProvider.class);
}
