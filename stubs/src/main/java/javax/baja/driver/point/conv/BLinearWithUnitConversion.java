// Stand-in for the host framework's linear value conversion with a unit of proxy points (driver module absent).
package javax.baja.driver.point.conv;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BLinearWithUnitConversion
  extends BProxyConversion
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BLinearWithUnitConversion.class);
}
