// Stand-in for the host framework's long value (the framework core is absent).
package javax.baja.sys;

public final class BLong
  extends BNumber
  implements javax.baja.data.BIDataValue
{
  public static final BLong DEFAULT = new BLong((long)0);

  public static BLong make(long v) { return v == 0 ? DEFAULT : new BLong(v); }


  private BLong(long v) { this.v = v; }

  public long getLong() { return v; }
  public int intValue() { return (int)v; }
  public long longValue() { return v; }
  public float floatValue() { return (float)v; }
  public double doubleValue() { return v; }

  public String encodeToString() { return String.valueOf(v); }

  public BObject decodeFromString(String s)
  {
    return make(Long.parseLong(s.trim()));
  }

  public static String toString(long v, Context cx) { return make(v).toString(cx); }

  public String toString(Context cx) { return format(encodeToString(), doubleValue(), false, cx); }
  public boolean equals(Object o) { return o instanceof BLong && LongEq((((BLong)o).v), v); }
  private static boolean LongEq(long a, long b) { return a == b; }
  public int hashCode() { return (int)v; }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BLong.class);

  private final long v;
}
