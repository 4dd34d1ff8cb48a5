// Stand-in for the host framework's boolean schedule (schedule module absent).
package javax.baja.schedule;

import javax.baja.status.BStatusBoolean;
import javax.baja.status.BStatusValue;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BBooleanSchedule
  extends BAbstractSchedule
{
  public static final Property defaultOutput = newProperty(0, new BStatusBoolean(), null);
  public BStatusValue getDefaultOutput() { return (BStatusValue)get(defaultOutput); }

  public static final Property out = newProperty(javax.baja.sys.Flags.READONLY | javax.baja.sys.Flags.TRANSIENT, new BStatusBoolean(), null);
  public BStatusBoolean getOut() { return (BStatusBoolean)get(out); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BBooleanSchedule.class);
}
