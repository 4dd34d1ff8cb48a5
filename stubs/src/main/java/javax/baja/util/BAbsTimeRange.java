// Stand-in for the host framework's start/end time range value (the framework core is absent).
package javax.baja.util;

import javax.baja.sys.BAbsTime;
import javax.baja.sys.BObject;
import javax.baja.sys.BSimple;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class BAbsTimeRange
  extends BSimple
{
  public static final BAbsTimeRange DEFAULT = new BAbsTimeRange(BAbsTime.NULL, BAbsTime.NULL);

  public BAbsTimeRange(BAbsTime start, BAbsTime end)
  {
    this.start = start == null ? BAbsTime.NULL : start;
    this.end = end == null ? BAbsTime.NULL : end;
  }

  public static BAbsTimeRange make(BAbsTime start, BAbsTime end) { return new BAbsTimeRange(start, end); }

  public BAbsTime getStartTime() { return start; }
  public BAbsTime getEndTime() { return end; }

  /** Whether the time lies in [start, end); a null end is open. */
  public boolean includes(BAbsTime t) { return contains(t); }

  public boolean contains(BAbsTime t)
  {
    return (start.isNull() || !t.isBefore(start)) && (end.isNull() || t.isBefore(end));
  }

  public String encodeToString() { return start.encode() + ";" + end.encode(); }

  public BObject decodeFromString(String s)
  {
    int semi = s.indexOf(';');
    return new BAbsTimeRange((BAbsTime)BAbsTime.NULL.decodeFromString(s.substring(0, semi)), (BAbsTime)BAbsTime.NULL.decodeFromString(s.substring(semi + 1)));
  }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BAbsTimeRange.class);

  private final BAbsTime start;
  private final BAbsTime end;
}
