// Stand-in for the host framework's relative time (duration) value (the framework core is absent).
package javax.baja.sys;

public final class BRelTime
  extends BSimple
  implements BIComparable, BINumeric, javax.baja.data.BIDataValue
{
  public static final BRelTime DEFAULT = new BRelTime(0);
  public static final BRelTime SECOND = new BRelTime(1000L);
  public static final BRelTime MINUTE = new BRelTime(60000L);
  public static final BRelTime HOUR = new BRelTime(3600000L);
  public static final BRelTime DAY = new BRelTime(86400000L);
  public static final BRelTime WEEK = new BRelTime(7 * 86400000L);
  public static final BRelTime MIN = new BRelTime(Long.MIN_VALUE);
  public static final BRelTime MAX = new BRelTime(Long.MAX_VALUE);

  public static BRelTime make(long millis) { return millis == 0 ? DEFAULT : new BRelTime(millis); }
  public static BRelTime makeSeconds(int s) { return make(s * 1000L); }
  public static BRelTime makeMinutes(int m) { return make(m * 60000L); }
  public static BRelTime makeHours(int h) { return make(h * 3600000L); }
  public static BRelTime makeDays(int d) { return make(d * 86400000L); }

  private BRelTime(long millis) { this.millis = millis; }

  public long getMillis() { return millis; }
  public BRelTime abs() { return millis < 0 ? make(-millis) : this; }
  public int getSeconds() { return (int)(millis / 1000L); }
  public int getMinutes() { return (int)(millis / 60000L); }
  public int getHours() { return (int)(millis / 3600000L); }
  public int getDays() { return (int)(millis / 86400000L); }
  public BRelTime add(BRelTime t) { return make(millis + t.millis); }
  public BRelTime subtract(BRelTime t) { return make(millis - t.millis); }
  public boolean isNegative() { return millis < 0; }
  public double getNumeric() { return millis; }
  public BFacets getNumericFacets() { return BFacets.NULL; }
  public int compareTo(Object o) { return Long.compare(millis, ((BRelTime)o).millis); }

  public String encodeToString() { return String.valueOf(millis); }
  public BObject decodeFromString(String s) { return make(Long.parseLong(s.trim())); }

  public static String toString(long millis) { return toString(millis, null); }
  public static String toString(long millis, Context cx) { return make(millis).toString(cx); }

  public String toString(Context cx)
  {
    long m = Math.abs(millis);
    StringBuilder sb = new StringBuilder(millis < 0 ? "-" : "");
    long h = m / 3600000L, min = (m / 60000L) % 60, s = (m / 1000L) % 60, ms = m % 1000;
    if (h > 0) sb.append(h).append("hr ");
    if (min > 0 || h > 0) sb.append(min).append("min ");
    sb.append(s);
    if (ms > 0) sb.append('.').append(String.format("%03d", ms));
    return sb.append("sec").toString();
  }

  public boolean equals(Object o) { return o instanceof BRelTime && ((BRelTime)o).millis == millis; }
  public int hashCode() { return Long.hashCode(millis); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BRelTime.class);

  private final long millis;
}
