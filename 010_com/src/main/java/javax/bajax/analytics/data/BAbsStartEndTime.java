package javax.bajax.analytics.data;

import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BStruct;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BAbsStartEndTime carries the start and end of a time range as absolute
 * times, the time format to show them in and the time they were taken at.
 */
@NiagaraType
@NiagaraProperty(name = "startTime", type = "BAbsTime", defaultValue = "BAbsTime.NULL")
@NiagaraProperty(name = "endTime", type = "BAbsTime", defaultValue = "BAbsTime.NULL")
@NiagaraProperty(name = "format", type = "String", defaultValue = "")
@NiagaraProperty(name = "current", type = "long", defaultValue = "0")
public class BAbsStartEndTime
  extends BStruct
{
/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/
  public static final Property startTime = newProperty(0, BAbsTime.NULL, null);
  /**
   * BAbsTime.NULL until set, as is the end time.
   */
  public BAbsTime getStartTime() { return (BAbsTime)get(startTime); }
  public void setStartTime(BAbsTime v) { set(startTime, v, null); }

  public static final Property endTime = newProperty(0, BAbsTime.NULL, null);
  public BAbsTime getEndTime() { return (BAbsTime)get(endTime); }
  public void setEndTime(BAbsTime v) { set(endTime, v, null); }

  public static final Property format = newProperty(0, "", null);
  public String getFormat() { return getString(format); }
  public void setFormat(String v) { setString(format, v, null); }

  /**
   * Zero until set.
   */
  public static final Property current = newProperty(0, 0L, null);
  public long getCurrent() { return getLong(current); }
  public void setCurrent(long v) { setLong(current, v, null); }

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BAbsStartEndTime.class);
/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/
}
