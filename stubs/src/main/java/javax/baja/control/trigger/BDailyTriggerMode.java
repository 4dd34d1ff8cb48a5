// Stand-in for the host framework's trigger that fires once a day at a time of day (control module absent).
package javax.baja.control.trigger;

import javax.baja.sys.BAbsTime;
import javax.baja.sys.BTime;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BDailyTriggerMode
  extends BTriggerMode
{
  public static final Property time = newProperty(0, BTime.make(0, 0, 0), null);
  public BTime getTime() { return (BTime)get(time); }

  public static BDailyTriggerMode make(BTime timeOfDay)
  {
    BDailyTriggerMode m = new BDailyTriggerMode();
    m.set(time, timeOfDay, null);
    return m;
  }

  /** The time of day on the day of the time, or on the next day once it has passed. */
  public BAbsTime getNextTrigger(BAbsTime after)
  {
    BAbsTime t = BAbsTime.make(after, getTime());
    return t.getMillis() > after.getMillis() ? t : BAbsTime.make(after.add(javax.baja.sys.BRelTime.DAY), getTime());
  }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BDailyTriggerMode.class);
}
