// Stand-in for the host framework's boolean point (control module absent).
package javax.baja.control;

import javax.baja.status.BStatusBoolean;
import javax.baja.status.BStatusValue;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BBooleanPoint
  extends BControlPoint
  implements javax.baja.sys.BIBoolean
{
  public static final Property out = newProperty(Flags.READONLY | Flags.TRANSIENT, new BStatusBoolean(), null);
  public BStatusBoolean getOut() { return (BStatusBoolean)get(out); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BBooleanPoint.class);

  public BStatusValue getOutStatusValue() { return getOut(); }

  public boolean getBoolean() { return getOut().getValue(); }
  public javax.baja.sys.BFacets getBooleanFacets() { return getFacets(); }
}
