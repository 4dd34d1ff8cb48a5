// Stand-in for the weather module's advisory (weather core absent): a warning issued for a report's area.
package javax.baja.weather.advisory;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.status.BStatusEnum;
import javax.baja.status.BStatusString;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BComponent;
import javax.baja.sys.BDynamicEnum;
import javax.baja.sys.BEnumRange;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.weather.BWeatherState;

@NiagaraType
public class BAdvisory
  extends BComponent
{
  public static final Property weatherSummary = newProperty(0, new BStatusString(), null);
  public static final Property state = newProperty(0, new BStatusEnum(BDynamicEnum.make(BWeatherState.unknown.getOrdinal(), BEnumRange.make(BWeatherState.TYPE))), null);
  public static final Property urgency = newProperty(0, new BStatusEnum(BAdvisoryUrgency.unknown), null);
  public static final Property severity = newProperty(0, new BStatusEnum(BAdvisorySeverity.DEFAULT), null);
  public static final Property certainty = newProperty(0, new BStatusString(), null);
  public static final Property effective = newProperty(0, BAbsTime.NULL, null);
  public static final Property expires = newProperty(0, BAbsTime.NULL, null);

  public BStatusString getWeatherSummary() { return (BStatusString)get(weatherSummary); }
  public BStatusEnum getState() { return (BStatusEnum)get(state); }
  public BStatusEnum getUrgency() { return (BStatusEnum)get(urgency); }
  public BStatusEnum getSeverity() { return (BStatusEnum)get(severity); }
  public BAbsTime getEffective() { return (BAbsTime)get(effective); }
  public BAbsTime getExpires() { return (BAbsTime)get(expires); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BAdvisory.class);
}
