// Stand-in for the host framework's boolean writable point (control module absent): active/inactive set the fallback, written through the proxy.
package javax.baja.control;

import javax.baja.status.BStatusBoolean;
import javax.baja.sys.Action;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BBooleanWritable
  extends BBooleanPoint
  implements BIWritablePoint
{
  public static final Property fallback = newProperty(0, new BStatusBoolean(), null);
  public BStatusBoolean getFallback() { return (BStatusBoolean)get(fallback); }
  public void setFallback(BStatusBoolean v) { set(fallback, v, null); }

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
  public BStatusBoolean getIn1() { return (BStatusBoolean)get(in1); }
  public BStatusBoolean getIn2() { return (BStatusBoolean)get(in2); }
  public BStatusBoolean getIn8() { return (BStatusBoolean)get(in8); }
  public BStatusBoolean getIn10() { return (BStatusBoolean)get(in10); }
  public BStatusBoolean getIn12() { return (BStatusBoolean)get(in12); }
  public BStatusBoolean getIn14() { return (BStatusBoolean)get(in14); }
  public BStatusBoolean getIn15() { return (BStatusBoolean)get(in15); }
  public BStatusBoolean getIn16() { return (BStatusBoolean)get(in16); }
  public void setIn16(BStatusBoolean v) { set(in16, v, null); }

  private static BStatusBoolean nullInput() { return new BStatusBoolean(false, javax.baja.status.BStatus.nullStatus); }

  /** Emergency commands write in1, overrides in8 (for the override's duration when it has one); auto releases them. */
  public static final Action emergencyActive = newAction(0, null);
  public static final Action emergencyInactive = newAction(0, null);
  public static final Action emergencyAuto = newAction(0, null);
  public static final Action active = newAction(0, new javax.baja.control.util.BOverride(), null);
  public static final Action inactive = newAction(0, new javax.baja.control.util.BOverride(), null);
  public static final Action auto = newAction(0, null);
  public static final Action set = newAction(0, javax.baja.sys.BBoolean.FALSE, null);
  public void active(javax.baja.control.util.BOverride v) { invoke(active, v, null); }
  public void auto() { invoke(auto, null, null); }
  public void emergencyAuto() { invoke(emergencyAuto, null, null); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BBooleanWritable.class);

  /** The input of a level, added empty when missing, or the fallback. */
  public javax.baja.status.BStatusValue getInStatusValue(javax.baja.control.enums.BPriorityLevel level)
  {
    if (level == javax.baja.control.enums.BPriorityLevel.fallback) return getFallback();
    String name = "in" + level.getOrdinal();
    if (get(name) == null) add(name, new BStatusBoolean());
    return (javax.baja.status.BStatusValue)get(name);
  }

  public void doActive() { setFallback(new BStatusBoolean(true)); }
  public void doInactive() { setFallback(new BStatusBoolean(false)); }

  public void doActive(javax.baja.control.util.BOverride o) { override(in8, true, o); }
  public void doInactive(javax.baja.control.util.BOverride o) { override(in8, false, o); }
  public void doAuto() { release(in8); }
  public void doEmergencyActive() { override(in1, true, null); }
  public void doEmergencyInactive() { override(in1, false, null); }
  public void doEmergencyAuto() { release(in1); }
  public void doSet(javax.baja.sys.BBoolean v) { setFallback(new BStatusBoolean(v.getBoolean())); }

  private void override(Property in, boolean v, javax.baja.control.util.BOverride o)
  {
    if (in == in8 && overrideTicket != null) overrideTicket.cancel();
    set(in, new BStatusBoolean(v), null);
    if (in == in8 && o != null && o.getDuration().getMillis() > 0)
      overrideTicket = javax.baja.sys.Clock.schedule(this, o.getDuration(), auto, null);
  }

  private void release(Property in)
  {
    if (in == in8 && overrideTicket != null) overrideTicket.cancel();
    set(in, nullInput(), null);
  }

  /** A change of the fallback or of a priority input runs the point, whatever the subclass's changed does. */
  public Object fw(int x, Object a, Object b, Object c, Object d)
  {
    Object r = super.fw(x, a, b, c, d);
    if (x == FW_CHANGED && a instanceof Property)
    {
      Property p = (Property)a;
      if (p == fallback || (p.getName().startsWith("in") && get(p) instanceof BStatusBoolean)) execute();
    }
    return r;
  }

  /** The value of the first priority input that is not null, else the fallback. */
  private boolean effectiveValue()
  {
    for (int i = 1; i <= 16; i++)
    {
      BStatusBoolean in = (BStatusBoolean)get("in" + i);
      if (in != null && !in.getStatus().isNull()) return in.getValue();
    }
    return getFallback().getValue();
  }

  /** Out follows the priority inputs, else the fallback; the new value goes to the proxy extension, then to the point's extensions. */
  public void execute()
  {
    getOut().setValue(effectiveValue());
    getProxyExt().writeChanged(getOut());
    super.execute();
  }

  public boolean isWritablePoint() { return true; }

  private javax.baja.sys.Clock.Ticket overrideTicket;
}
