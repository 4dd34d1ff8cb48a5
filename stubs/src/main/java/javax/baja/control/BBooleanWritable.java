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

  public static final Action active = newAction(0, null);
  public static final Action inactive = newAction(0, null);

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

  public void changed(Property p, Context cx)
  {
    if (p == fallback) execute();
  }

  /** Out follows the fallback; the new value goes to the proxy extension, then to the point's extensions. */
  public void execute()
  {
    getOut().setValue(getFallback().getValue());
    getProxyExt().writeChanged(getOut());
    super.execute();
  }

  public boolean isWritablePoint() { return true; }
}
