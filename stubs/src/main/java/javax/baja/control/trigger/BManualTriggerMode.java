// Stand-in for the host framework's manual trigger mode (control module absent): a time trigger that fires only when invoked.
package javax.baja.control.trigger;

import javax.baja.sys.BAbsTime;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BManualTriggerMode
  extends BTriggerMode
{
  public static final BManualTriggerMode DEFAULT = new BManualTriggerMode();

  /** Never: the trigger fires only when its trigger action is invoked. */
  public BAbsTime getNextTrigger(BAbsTime after) { return BAbsTime.NULL; }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BManualTriggerMode.class);
}
