// Stand-in for the host framework's value of a user prototype's property (user module absent).
package javax.baja.user;

import javax.baja.sys.BStruct;
import javax.baja.sys.BValue;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BUserPrototypeProperty
  extends BStruct
{
  public static final Property value = newProperty(0, javax.baja.sys.BAbsTime.NULL, null);
  public BValue getValue() { return get(value); }
  public void setValue(BValue v) { set(value, v, null); }

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BUserPrototypeProperty.class);
}
