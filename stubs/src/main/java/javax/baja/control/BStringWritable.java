// Stand-in for the host framework's string writable point (control module absent): a string point whose out follows the highest set input, else the fallback, and is written through the proxy.
package javax.baja.control;

import javax.baja.control.enums.BPriorityLevel;
import javax.baja.status.BStatusString;
import javax.baja.status.BStatusValue;
import javax.baja.sys.BValue;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BStringWritable
  extends BStringPoint
  implements BIWritablePoint
{
  public static final Property fallback = newProperty(0, new BStatusString(), null);
  /**
   * Only in10 is built in here; the other levels are added as slots when first asked for, while
   * the framework's string writable has in1 to in16 built in.
   */
  public static final Property in10 = newProperty(0, new BStatusString("", javax.baja.status.BStatus.nullStatus), null);
  public BStatusString getFallback() { return (BStatusString)get(fallback); }
  public void setFallback(BStatusString v) { set(fallback, v, null); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BStringWritable.class);

  public boolean isWritablePoint() { return true; }

  public BStatusValue getInStatusValue(BPriorityLevel level)
  {
    if (level == BPriorityLevel.fallback) return getFallback();
    String name = "in" + level.getOrdinal();
    if (get(name) == null) add(name, new BStatusString());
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
