// Stand-in for the host framework's tuning policy of proxy points (driver module absent): how soon a value goes stale, when writes go out.
package javax.baja.driver.point;

import javax.baja.sys.BRelTime;
import javax.baja.sys.BComponent;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BTuningPolicy
  extends BComponent
{
  public static final Property staleTime = newProperty(0, BRelTime.make(0), null);
  public BRelTime getStaleTime() { return (BRelTime)get(staleTime); }
  public void setStaleTime(BRelTime v) { set(staleTime, v, null); }

  public static final Property minWriteTime = newProperty(0, BRelTime.make(0), null);
  public BRelTime getMinWriteTime() { return (BRelTime)get(minWriteTime); }
  public void setMinWriteTime(BRelTime v) { set(minWriteTime, v, null); }

  public static final Property maxWriteTime = newProperty(0, BRelTime.make(0), null);
  public BRelTime getMaxWriteTime() { return (BRelTime)get(maxWriteTime); }

  public static final Property writeOnStart = newProperty(0, true, null);
  public boolean getWriteOnStart() { return getBoolean(writeOnStart); }
  public void setWriteOnStart(boolean v) { setBoolean(writeOnStart, v, null); }

  public static final Property writeOnEnabled = newProperty(0, true, null);
  public boolean getWriteOnEnabled() { return getBoolean(writeOnEnabled); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BTuningPolicy.class);
}
