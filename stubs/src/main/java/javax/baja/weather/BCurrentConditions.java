// Stand-in for the weather module's current conditions (weather core absent): the latest observation of a report.
package javax.baja.weather;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.status.BStatus;
import javax.baja.status.BStatusBoolean;
import javax.baja.status.BStatusEnum;
import javax.baja.status.BStatusNumeric;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BDynamicEnum;
import javax.baja.sys.BEnumRange;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.weather.advisory.BAdvisoryContainer;

@NiagaraType
public class BCurrentConditions
  extends BWeatherConditions
{
  public static final Property status = newProperty(0, BStatus.ok, null);
  public static final Property temp = newProperty(0, new BStatusNumeric(), null);
  public static final Property state = newProperty(0, new BStatusEnum(BDynamicEnum.make(BWeatherState.unknown.getOrdinal(), BEnumRange.make(BWeatherState.TYPE))), null);
  public static final Property weatherSummary = newProperty(0, new javax.baja.status.BStatusString(), null);
  public static final Property sunDown = newProperty(0, new BStatusBoolean(), null);
  public static final Property sunrise = newProperty(0, BAbsTime.NULL, null);
  public static final Property sunset = newProperty(0, BAbsTime.NULL, null);
  public static final Property advisories = newProperty(0, new BAdvisoryContainer(), null);

  public BStatus getStatus() { return (BStatus)get(status); }
  public void setStatus(BStatus v) { set(status, v, null); }
  public BStatusNumeric getTemp() { return (BStatusNumeric)get(temp); }
  public BStatusEnum getState() { return (BStatusEnum)get(state); }
  public javax.baja.status.BStatusString getWeatherSummary() { return (javax.baja.status.BStatusString)get(weatherSummary); }
  public BStatusBoolean getSunDown() { return (BStatusBoolean)get(sunDown); }
  public BAbsTime getSunrise() { return (BAbsTime)get(sunrise); }
  public BAbsTime getSunset() { return (BAbsTime)get(sunset); }
  public BAdvisoryContainer getAdvisories() { return (BAdvisoryContainer)get(advisories); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BCurrentConditions.class);
}
