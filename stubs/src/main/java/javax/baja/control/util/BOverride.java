// Stand-in for the host framework's override argument of writable points (control module absent): how long the override lasts.
package javax.baja.control.util;

import javax.baja.sys.BRelTime;
import javax.baja.sys.BStruct;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BOverride
  extends BStruct
{
  /** Zero means the override lasts until released. */
  public static final Property duration = newProperty(0, BRelTime.DEFAULT, null);
  public BRelTime getDuration() { return (BRelTime)get(duration); }
  public void setDuration(BRelTime v) { set(duration, v, null); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BOverride.class);
}
