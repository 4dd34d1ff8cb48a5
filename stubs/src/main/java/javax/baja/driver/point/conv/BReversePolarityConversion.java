// Stand-in for the host framework's reverse polarity conversion of boolean proxy points (driver module absent): the value is inverted.
package javax.baja.driver.point.conv;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BReversePolarityConversion
  extends BProxyConversion
{
  public static final BReversePolarityConversion DEFAULT = new BReversePolarityConversion();

  /** The device value as the point shows it, and back. */
  public boolean convert(boolean v) { return !v; }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BReversePolarityConversion.class);
}
