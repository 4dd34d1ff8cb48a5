// Stand-in for the host framework's numeric schedule (schedule module absent).
package javax.baja.schedule;

import javax.baja.status.BStatusNumeric;
import javax.baja.status.BStatusValue;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BNumericSchedule
  extends BAbstractSchedule
{
  public static final Property defaultOutput = newProperty(0, new BStatusNumeric(), null);
  public BStatusValue getDefaultOutput() { return (BStatusValue)get(defaultOutput); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BNumericSchedule.class);
}
