// Stand-in for the host framework's base of the value conversions of proxy points (driver module absent).
package javax.baja.driver.point.conv;

import javax.baja.sys.BStruct;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public abstract class BProxyConversion
  extends BStruct
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BProxyConversion.class);
}
