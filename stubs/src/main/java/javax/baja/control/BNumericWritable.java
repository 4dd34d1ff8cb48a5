// Stand-in for the host framework's numeric writable point (control module absent): out follows the highest set input, else the fallback, and is written through the proxy.
package javax.baja.control;

import javax.baja.control.enums.BPriorityLevel;
import javax.baja.status.BStatusNumeric;
import javax.baja.status.BStatusValue;
import javax.baja.sys.BValue;
import javax.baja.sys.Context;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BNumericWritable
  extends BControlPoint
  implements BIWritablePoint
{
  public static final Property out = newProperty(Flags.READONLY | Flags.TRANSIENT, new BStatusNumeric(), null);
  public BStatusNumeric getOut() { return (BStatusNumeric)get(out); }

  public static final Property fallback = newProperty(0, new BStatusNumeric(), null);
  public BStatusNumeric getFallback() { return (BStatusNumeric)get(fallback); }
  public void setFallback(BStatusNumeric v) { set(fallback, v, null); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BNumericWritable.class);

  /** The override writes in8 (for its duration when it has one); auto releases it. */
  public static final javax.baja.sys.Action override = newAction(0, new javax.baja.control.util.BNumericOverride(), null);
  public static final javax.baja.sys.Action auto = newAction(0, null);
  public void override(javax.baja.control.util.BNumericOverride v) { invoke(override, v, null); }
  public void auto() { invoke(auto, null, null); }

  public void doOverride(javax.baja.control.util.BNumericOverride o)
  {
    if (overrideTicket != null) overrideTicket.cancel();
    getInStatusValue(BPriorityLevel.level_8);
    set("in8", new BStatusNumeric(o.getValue()), null);
    if (o.getDuration().getMillis() > 0) overrideTicket = javax.baja.sys.Clock.schedule(this, o.getDuration(), auto, null);
  }

  public void doAuto()
  {
    if (overrideTicket != null) overrideTicket.cancel();
    if (get("in8") != null) set("in8", new BStatusNumeric(0, javax.baja.status.BStatus.nullStatus), null);
  }

  private javax.baja.sys.Clock.Ticket overrideTicket;

  public BStatusValue getOutStatusValue() { return getOut(); }
  public boolean isWritablePoint() { return true; }

  public BStatusValue getInStatusValue(BPriorityLevel level)
  {
    if (level == BPriorityLevel.fallback) return getFallback();
    String name = "in" + level.getOrdinal();
    if (get(name) == null) add(name, new BStatusNumeric(0, javax.baja.status.BStatus.nullStatus));
    return (BStatusValue)get(name);
  }

  public void changed(Property p, Context cx)
  {
    if (p == fallback || p.getName().startsWith("in")) execute();
  }

  public void execute()
  {
    BStatusValue active = getFallback();
    for (int i = 1; i <= 16; ++i)
    {
      BValue v = get("in" + i);
      if (v instanceof BStatusValue && !((BStatusValue)v).getStatus().isNull()) { active = (BStatusValue)v; break; }
    }
    getOut().setValueValue(active.getValueValue().newCopy());
    getProxyExt().writeChanged(getOut());
    super.execute();
  }
}
