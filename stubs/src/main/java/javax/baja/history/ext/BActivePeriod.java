// Stand-in for the host framework's period in which a history collects (history module absent).
package javax.baja.history.ext;

import javax.baja.sys.BAbsTime;
import javax.baja.sys.BStruct;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public abstract class BActivePeriod
  extends BStruct
{
  /** Whether the time lies in the period. */
  public abstract boolean isActive(BAbsTime time);

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BActivePeriod.class);
}
