// Stand-in for the weather module's provider base (weather core absent): where a report's data comes from.
package javax.baja.weather;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BComponent;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
public abstract class BWeatherProvider
  extends BComponent
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BWeatherProvider.class);
}
