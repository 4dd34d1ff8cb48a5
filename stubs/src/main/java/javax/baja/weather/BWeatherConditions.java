// Stand-in for the weather module's values that current conditions and forecasts share (weather core absent): the air quality readings, one slot each for both.
package javax.baja.weather;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.status.BStatus;
import javax.baja.status.BStatusNumeric;
import javax.baja.sys.BComponent;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
public abstract class BWeatherConditions
  extends BComponent
{
  public static final Property ozone = newProperty(0, new BStatusNumeric(0, BStatus.nullStatus), null);
  public static final Property particulateMatter = newProperty(0, new BStatusNumeric(0, BStatus.nullStatus), null);

  public BStatusNumeric getOzone() { return (BStatusNumeric)get(ozone); }
  public BStatusNumeric getParticulateMatter() { return (BStatusNumeric)get(particulateMatter); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BWeatherConditions.class);
}
