// Stand-in for the host framework's double value with a status (the framework core is absent).
package javax.baja.status;

import javax.baja.sys.BDouble;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BString;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BStatusNumeric
  extends BStatusValue
  implements javax.baja.sys.BINumeric
{
  public static final Property value = newProperty(0, 0.0, null);

  public BStatusNumeric() {}
  public BStatusNumeric(double v) { setDouble(value, v); }
  public BStatusNumeric(double v, BStatus s) { setDouble(value, v); setStatus(s); }

  public double getValue() { return getDouble(value); }
  public void setValue(double v) { setDouble(value, v, null); }
  public double getNumeric() { return getValue(); }
  public javax.baja.sys.BFacets getNumericFacets() { return javax.baja.sys.BFacets.NULL; }
  public Property getValueProperty() { return value; }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BStatusNumeric.class);
}
