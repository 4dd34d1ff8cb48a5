// Stand-in for the weather module's forecast (weather core absent): one day's forecast of a report.
package javax.baja.weather;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.status.BStatus;
import javax.baja.status.BStatusEnum;
import javax.baja.status.BStatusNumeric;
import javax.baja.sys.BDynamicEnum;
import javax.baja.sys.BEnumRange;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
public class BForecast
  extends BWeatherConditions
{
  public static final Property high = newProperty(0, new BStatusNumeric(), null);
  public static final Property low = newProperty(0, new BStatusNumeric(), null);
  public static final Property precipChance = newProperty(0, new BStatusNumeric(), null);
  public static final Property state = newProperty(0, new BStatusEnum(BDynamicEnum.make(BWeatherState.unknown.getOrdinal(), BEnumRange.make(BWeatherState.TYPE))), null);

  public BStatusNumeric getHigh() { return (BStatusNumeric)get(high); }
  public BStatusNumeric getLow() { return (BStatusNumeric)get(low); }
  public BStatusNumeric getPrecipChance() { return (BStatusNumeric)get(precipChance); }
  public BStatusEnum getState() { return (BStatusEnum)get(state); }

  /** "state high/low". */
  public String toString(Context cx)
  {
    return getState().getValueValue().toString(cx) + " " + getHigh().getValue() + "/" + getLow().getValue();
  }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BForecast.class);
}
