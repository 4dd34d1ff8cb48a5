// Stand-in for the host framework's numeric point (control module absent).
package javax.baja.control;

import javax.baja.status.BStatusNumeric;
import javax.baja.status.BStatusValue;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BNumericPoint
  extends BControlPoint
  implements javax.baja.sys.BINumeric
{
  public static final Property out = newProperty(Flags.READONLY | Flags.TRANSIENT, new BStatusNumeric(), null);
  public BStatusNumeric getOut() { return (BStatusNumeric)get(out); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BNumericPoint.class);

  public BStatusValue getOutStatusValue() { return getOut(); }

  public double getNumeric() { return getOut().getValue(); }
  public javax.baja.sys.BFacets getNumericFacets() { return getFacets(); }
}
