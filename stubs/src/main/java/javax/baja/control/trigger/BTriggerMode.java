// Stand-in for the host framework's time trigger mode (control module absent): when a time trigger fires next.
package javax.baja.control.trigger;

import javax.baja.sys.BAbsTime;
import javax.baja.sys.BStruct;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public abstract class BTriggerMode
  extends BStruct
{
  /** The first firing after the time. */
  public abstract BAbsTime getNextTrigger(BAbsTime after);

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BTriggerMode.class);
}
