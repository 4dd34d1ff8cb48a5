// Stand-in for the host framework's linear value conversion of proxy points (driver module absent): value * scale + offset.
package javax.baja.driver.point.conv;

import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BLinearConversion
  extends BProxyConversion
{
  public static final Property scale = newProperty(0, 1.0, null);
  public double getScale() { return getDouble(scale); }
  public void setScale(double v) { setDouble(scale, v, null); }

  public static final Property offset = newProperty(0, 0.0, null);
  public double getOffset() { return getDouble(offset); }
  public void setOffset(double v) { setDouble(offset, v, null); }

  public static final BLinearConversion DEFAULT = new BLinearConversion();

  /** The device value converted for the point. */
  public double convert(double v) { return v * getScale() + getOffset(); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BLinearConversion.class);
}
