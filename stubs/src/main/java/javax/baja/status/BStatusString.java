// Stand-in for the host framework's String value with a status (the framework core is absent).
package javax.baja.status;

import javax.baja.sys.BDouble;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BString;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BStatusString
  extends BStatusValue
{
  public static final Property value = newProperty(0, "", null);

  public BStatusString() {}
  public BStatusString(String v) { setString(value, v); }
  public BStatusString(String v, BStatus s) { setString(value, v); setStatus(s); }

  public String getValue() { return getString(value); }
  public void setValue(String v) { setString(value, v, null); }
  public String getString() { return getValue(); }
  public Property getValueProperty() { return value; }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BStatusString.class);
}
