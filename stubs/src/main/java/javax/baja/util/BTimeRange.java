// Stand-in for the host framework's range of times of day (the framework core is absent).
package javax.baja.util;

import javax.baja.sys.BStruct;
import javax.baja.sys.BTime;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BTimeRange
  extends BStruct
{
  public static final Property startTime = newProperty(0, BTime.MIDNIGHT, null);
  public BTime getStartTime() { return (BTime)get(startTime); }
  public void setStartTime(BTime v) { set(startTime, v, null); }

  public static final Property endTime = newProperty(0, BTime.MIDNIGHT, null);
  public BTime getEndTime() { return (BTime)get(endTime); }
  public void setEndTime(BTime v) { set(endTime, v, null); }

  public BTimeRange() {}

  public BTimeRange(BTime start, BTime end)
  {
    setStartTime(start);
    setEndTime(end);
  }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BTimeRange.class);
}
