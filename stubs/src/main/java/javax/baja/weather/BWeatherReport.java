// Stand-in for the weather module's report (weather core absent): a place's current conditions and forecasts from a provider.
package javax.baja.weather;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.status.BStatus;
import javax.baja.sys.BComponent;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
public class BWeatherReport
  extends BComponent
{
  public static final Property status = newProperty(0, BStatus.ok, null);
  public static final Property provider = newProperty(0, new com.tridium.weather.nws.BNwsWeatherProvider(), null);
  public static final Property current = newProperty(0, new BCurrentConditions(), null);

  public BStatus getStatus() { return (BStatus)get(status); }
  public BWeatherProvider getProvider() { return (BWeatherProvider)get(provider); }
  public void setProvider(BWeatherProvider v) { set(provider, v, null); }
  public BCurrentConditions getCurrent() { return (BCurrentConditions)get(current); }

  /** The forecasts, today first. */
  public BForecast[] getForecast() { return getChildren(BForecast.class); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BWeatherReport.class);
}
