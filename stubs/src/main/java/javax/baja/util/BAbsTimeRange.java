// Stand-in for the host framework's start/end time range value (the framework core is absent).
package javax.baja.util;

import javax.baja.sys.BAbsTime;
import javax.baja.sys.BObject;
import javax.baja.sys.BSimple;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BAbsTimeRange
  extends javax.baja.sys.BStruct
{
  public static final javax.baja.sys.Property startTime = newProperty(0, BAbsTime.NULL, null);
  public static final javax.baja.sys.Property endTime = newProperty(0, BAbsTime.NULL, null);

  public static final BAbsTimeRange DEFAULT = new BAbsTimeRange(BAbsTime.NULL, BAbsTime.NULL);

  public BAbsTimeRange() {}

  public BAbsTimeRange(BAbsTime start, BAbsTime end)
  {
    set(startTime, start == null ? BAbsTime.NULL : start, null);
    set(endTime, end == null ? BAbsTime.NULL : end, null);
  }

  public static BAbsTimeRange make(BAbsTime start, BAbsTime end) { return new BAbsTimeRange(start, end); }

  public BAbsTime getStartTime() { return (BAbsTime)get(startTime); }
  public BAbsTime getEndTime() { return (BAbsTime)get(endTime); }

  /** Whether the time lies in [start, end); a null end is open. */
  public boolean includes(BAbsTime t) { return contains(t); }

  public boolean contains(BAbsTime t)
  {
    BAbsTime start = getStartTime(), end = getEndTime();
    return (start.isNull() || !t.isBefore(start)) && (end.isNull() || t.isBefore(end));
  }

  public String encodeToString() { return getStartTime().encode() + ";" + getEndTime().encode(); }

  public BObject decodeFromString(String s)
  {
    int semi = s.indexOf(';');
    return new BAbsTimeRange((BAbsTime)BAbsTime.NULL.decodeFromString(s.substring(0, semi)), (BAbsTime)BAbsTime.NULL.decodeFromString(s.substring(semi + 1)));
  }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BAbsTimeRange.class);

}
