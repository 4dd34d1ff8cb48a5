// Stand-in for the host framework's trigger that fires every interval (control module absent).
package javax.baja.control.trigger;

import javax.baja.sys.BAbsTime;
import javax.baja.sys.BRelTime;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BIntervalTriggerMode
  extends BTriggerMode
{
  public static final Property interval = newProperty(0, BRelTime.makeMinutes(1), null);
  public BRelTime getInterval() { return (BRelTime)get(interval); }

  public static BIntervalTriggerMode make(BRelTime interval)
  {
    BIntervalTriggerMode m = new BIntervalTriggerMode();
    m.set(BIntervalTriggerMode.interval, interval, null);
    return m;
  }

  /** One interval after the time. */
  public BAbsTime getNextTrigger(BAbsTime after) { return after.add(getInterval()); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BIntervalTriggerMode.class);
}
