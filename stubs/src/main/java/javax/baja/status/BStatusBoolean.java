// Stand-in for the host framework's boolean value with a status (the framework core is absent).
package javax.baja.status;

import javax.baja.sys.BDouble;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BString;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BStatusBoolean
  extends BStatusValue
  implements javax.baja.sys.BIBoolean
{
  public static final Property value = newProperty(0, false, null);

  public BStatusBoolean() {}
  public BStatusBoolean(boolean v) { setBoolean(value, v); }
  public BStatusBoolean(boolean v, BStatus s) { setBoolean(value, v); setStatus(s); }

  public boolean getValue() { return getBoolean(value); }
  public void setValue(boolean v) { setBoolean(value, v, null); }
  public boolean getBoolean() { return getValue(); }
  public javax.baja.sys.BEnum getEnum() { return BBoolean.make(getValue()).getEnum(); }
  public javax.baja.sys.BFacets getBooleanFacets() { return javax.baja.sys.BFacets.NULL; }
  public Property getValueProperty() { return value; }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BStatusBoolean.class);
}
