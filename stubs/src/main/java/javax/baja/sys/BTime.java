// Stand-in for the host framework's time-of-day value (the framework core is absent).
package javax.baja.sys;

public final class BTime
  extends BSimple
  implements BIComparable
{
  public static final BTime MIDNIGHT = new BTime(0);
  public static final BTime DEFAULT = MIDNIGHT;
  public static final BTime NULL = new BTime(-1);

  public static BTime make(int hour, int min, int sec) { return make(hour, min, sec, 0); }
  public static BTime make(int hour, int min, int sec, int ms) { return make(((hour * 60L + min) * 60L + sec) * 1000L + ms); }
  public static BTime make(long millisOfDay) { return millisOfDay == 0 ? MIDNIGHT : new BTime(millisOfDay); }
  public static BTime make(BAbsTime t) { return make(t.getHour(), t.getMinute(), t.getSecond(), t.getMillisecond()); }
  public static BTime make(BRelTime r) { return make(r.getMillis()); }

  private BTime(long ms) { this.ms = ms; }

  public int getHour() { return (int)(ms / 3600000L); }
  public int getMinute() { return (int)(ms / 60000L % 60); }
  public int getSecond() { return (int)(ms / 1000L % 60); }
  public int getMillisecond() { return (int)(ms % 1000); }
  public long getTimeOfDayMillis() { return ms; }
  public boolean isNull() { return ms < 0; }
  public boolean isBefore(BTime t) { return ms < t.ms; }
  public boolean isAfter(BTime t) { return ms > t.ms; }
  public int compareTo(Object o) { return Long.compare(ms, ((BTime)o).ms); }

  public String encodeToString()
  {
    if (isNull()) return "null";
    return String.format("%02d:%02d:%02d.%03d", getHour(), getMinute(), getSecond(), getMillisecond());
  }

  public BObject decodeFromString(String s)
  {
    s = s.trim();
    if (s.equals("null")) return NULL;
    String[] p = s.split("[:.]");
    return make(Integer.parseInt(p[0]), Integer.parseInt(p[1]), p.length > 2 ? Integer.parseInt(p[2]) : 0, p.length > 3 ? Integer.parseInt(p[3]) : 0);
  }

  public boolean equals(Object o) { return o instanceof BTime && ((BTime)o).ms == ms; }
  public int hashCode() { return Long.hashCode(ms); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BTime.class);

  private final long ms;
}
