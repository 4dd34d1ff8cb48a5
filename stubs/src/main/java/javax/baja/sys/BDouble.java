// Stand-in for the host framework's double value (the framework core is absent).
package javax.baja.sys;

public final class BDouble
  extends BNumber
  implements javax.baja.data.BIDataValue
{
  public static final BDouble DEFAULT = new BDouble((double)0);
  public static final BDouble NaN = new BDouble(Double.NaN);
  public static final BDouble POSITIVE_INFINITY = new BDouble(Double.POSITIVE_INFINITY);
  public static final BDouble NEGATIVE_INFINITY = new BDouble(Double.NEGATIVE_INFINITY);

  public static String encode(double v)
  {
    return v == Double.POSITIVE_INFINITY ? "+inf" : v == Double.NEGATIVE_INFINITY ? "-inf" : Double.isNaN(v) ? "nan" : String.valueOf(v);
  }

  public static String toString(double v) { return encode(v); }

  private static double parse(String s)
  {
    s = s.trim();
    if (s.equals("+inf")) return Double.POSITIVE_INFINITY;
    if (s.equals("-inf")) return Double.NEGATIVE_INFINITY;
    if (s.equals("nan")) return Double.NaN;
    return Double.parseDouble(s);
  }
  /** The double of the text. */
  public static BDouble make(String s) { return make(Double.parseDouble(s.trim())); }

  public static BDouble make(double v) { return v == 0 && !isNegZero(v) ? DEFAULT : new BDouble(v); }

  private static boolean isNegZero(double v) { return 1 / v < 0; }

  private BDouble(double v) { this.v = v; }

  public double getDouble() { return v; }
  public int intValue() { return (int)v; }
  public long longValue() { return (long)v; }
  public float floatValue() { return (float)v; }
  public double doubleValue() { return v; }

  public String encodeToString() { return encode(v); }

  public BObject decodeFromString(String s)
  {
    return make(parse(s));
  }

  public static String toString(double v, Context cx) { return make(v).toString(cx); }

  public String toString(Context cx) { return format(encodeToString(), doubleValue(), true, cx); }
  public boolean equals(Object o) { return o instanceof BDouble && DoubleEq((((BDouble)o).v), v); }
  private static boolean DoubleEq(double a, double b) { return Double.compare(a, b) == 0; }
  public int hashCode() { return (int)v; }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BDouble.class);

  private final double v;
}
