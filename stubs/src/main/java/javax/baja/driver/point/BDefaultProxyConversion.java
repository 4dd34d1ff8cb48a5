// Stand-in for the host framework's default proxy value conversion (driver module absent): the value passes unchanged.
package javax.baja.driver.point;

import javax.baja.driver.point.conv.BProxyConversion;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BDefaultProxyConversion
  extends BProxyConversion
{
  public static final BDefaultProxyConversion DEFAULT = new BDefaultProxyConversion();

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BDefaultProxyConversion.class);
}
