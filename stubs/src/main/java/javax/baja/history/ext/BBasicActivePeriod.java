// Stand-in for the host framework's weekly active period (history module absent): the chosen weekdays, from a start to an end time of day.
package javax.baja.history.ext;

import javax.baja.sys.BAbsTime;
import javax.baja.sys.BTime;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BDaysOfWeekBits;

public class BBasicActivePeriod
  extends BActivePeriod
{
  public static final Property daysOfWeek = newProperty(0, BDaysOfWeekBits.DEFAULT, null);
  public BDaysOfWeekBits getDaysOfWeek() { return (BDaysOfWeekBits)get(daysOfWeek); }
  public void setDaysOfWeek(BDaysOfWeekBits v) { set(daysOfWeek, v, null); }

  public static final Property startTime = newProperty(0, BTime.MIDNIGHT, null);
  public BTime getStartTime() { return (BTime)get(startTime); }

  public static final Property endTime = newProperty(0, BTime.MIDNIGHT, null);
  public BTime getEndTime() { return (BTime)get(endTime); }

  /** An end at or before the start reaches to the end of the day. */
  public boolean isActive(BAbsTime time)
  {
    if (!getDaysOfWeek().includes(time)) return false;
    long tod = BTime.make(time).getTimeOfDayMillis();
    long start = getStartTime().getTimeOfDayMillis();
    long end = getEndTime().getTimeOfDayMillis();
    return tod >= start && (end <= start || tod < end);
  }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BBasicActivePeriod.class);
}
