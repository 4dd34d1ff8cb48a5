// Stand-in for the host framework's numeric writable point (control module absent): a numeric point whose out follows the highest set input, else the fallback, and is written through the proxy.
package javax.baja.control;

import javax.baja.control.enums.BPriorityLevel;
import javax.baja.status.BStatusNumeric;
import javax.baja.status.BStatusValue;
import javax.baja.sys.BValue;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BNumericWritable
  extends BNumericPoint
  implements BIWritablePoint
{
  public static final Property fallback = newProperty(0, new BStatusNumeric(), null);
  public BStatusNumeric getFallback() { return (BStatusNumeric)get(fallback); }
  public void setFallback(BStatusNumeric v) { set(fallback, v, null); }

  /** The priority inputs: the first of in1..in16 that is not null sets out, else the fallback. */
  public static final Property in1 = newProperty(0, nullInput(), null);
  public static final Property in2 = newProperty(0, nullInput(), null);
  public static final Property in3 = newProperty(0, nullInput(), null);
  public static final Property in4 = newProperty(0, nullInput(), null);
  public static final Property in5 = newProperty(0, nullInput(), null);
  public static final Property in6 = newProperty(0, nullInput(), null);
  public static final Property in7 = newProperty(0, nullInput(), null);
  public static final Property in8 = newProperty(0, nullInput(), null);
  public static final Property in9 = newProperty(0, nullInput(), null);
  public static final Property in10 = newProperty(0, nullInput(), null);
  public static final Property in11 = newProperty(0, nullInput(), null);
  public static final Property in12 = newProperty(0, nullInput(), null);
  public static final Property in13 = newProperty(0, nullInput(), null);
  public static final Property in14 = newProperty(0, nullInput(), null);
  public static final Property in15 = newProperty(0, nullInput(), null);
  public static final Property in16 = newProperty(0, nullInput(), null);

  private static BStatusNumeric nullInput() { return new BStatusNumeric(0, javax.baja.status.BStatus.nullStatus); }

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
    set("in8", new BStatusNumeric(o.getValue()), null);
    if (o.getDuration().getMillis() > 0) overrideTicket = javax.baja.sys.Clock.schedule(this, o.getDuration(), auto, null);
  }

  public void doAuto()
  {
    if (overrideTicket != null) overrideTicket.cancel();
    set("in8", nullInput(), null);
  }

  private javax.baja.sys.Clock.Ticket overrideTicket;

  public boolean isWritablePoint() { return true; }

  public BStatusValue getInStatusValue(BPriorityLevel level)
  {
    if (level == BPriorityLevel.fallback) return getFallback();
    return (BStatusValue)get("in" + level.getOrdinal());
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
