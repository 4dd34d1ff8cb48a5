// Stand-in for the host framework's schedule base (schedule module absent): a schedule without events, whose output is its default.
package javax.baja.schedule;

import javax.baja.status.BStatusValue;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BComponent;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public abstract class BAbstractSchedule
  extends BComponent
{
  public static final Property lastModified = newProperty(Flags.READONLY, BAbsTime.NULL, null);

  public abstract BStatusValue getDefaultOutput();

  /** The output at a time; with no events, the default output. */
  public BStatusValue getOutput(BAbsTime time) { return getDefaultOutput(); }

  /** The schedule giving the output at a time; with no events, this one. */
  public BAbstractSchedule getOutputSource(BAbsTime time) { return this; }

  /** The next change of output after a time; with no events, none (null). */
  public BAbsTime nextCov(BAbsTime after) { return null; }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BAbstractSchedule.class);
}
