// Stand-in for the host framework's int value (the framework core is absent).
package javax.baja.sys;

public final class BInteger
  extends BNumber
  implements javax.baja.data.BIDataValue
{
  public static final BInteger DEFAULT = new BInteger(0);
  public static final BInteger MAX = new BInteger(Integer.MAX_VALUE);
  public static final BInteger MIN = new BInteger(Integer.MIN_VALUE);
  public static BInteger make(int v) { return v == 0 ? DEFAULT : new BInteger(v); }
  public static BInteger make(String s) { return make(Integer.parseInt(s.trim())); }


  private BInteger(int v) { this.v = v; }

  public int getInt() { return v; }
  public int intValue() { return v; }
  public long longValue() { return (long)v; }
  public float floatValue() { return (float)v; }
  public double doubleValue() { return v; }

  public String encodeToString() { return String.valueOf(v); }

  public BObject decodeFromString(String s)
  {
    return make(Integer.parseInt(s.trim()));
  }

  public static String toString(int v, Context cx) { return make(v).toString(cx); }

  public String toString(Context cx) { return format(encodeToString(), doubleValue(), false, cx); }
  public boolean equals(Object o) { return o instanceof BInteger && IntEq((((BInteger)o).v), v); }
  private static boolean IntEq(int a, int b) { return a == b; }
  public int hashCode() { return v; }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BInteger.class);

  private final int v;
}
