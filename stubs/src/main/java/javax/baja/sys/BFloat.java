// Stand-in for the host framework's float value (the framework core is absent).
package javax.baja.sys;

public final class BFloat
  extends BNumber
{
  public static final BFloat DEFAULT = new BFloat((float)0);
  public static final BFloat NaN = new BFloat(Float.NaN);
  public static final BFloat POSITIVE_INFINITY = new BFloat(Float.POSITIVE_INFINITY);
  public static final BFloat NEGATIVE_INFINITY = new BFloat(Float.NEGATIVE_INFINITY);

  private static float parse(String s)
  {
    s = s.trim();
    if (s.equals("+inf")) return Float.POSITIVE_INFINITY;
    if (s.equals("-inf")) return Float.NEGATIVE_INFINITY;
    if (s.equals("nan")) return Float.NaN;
    return Float.parseFloat(s);
  }
  public static BFloat make(float v) { return v == 0 && !isNegZero(v) ? DEFAULT : new BFloat(v); }

  private static boolean isNegZero(float v) { return 1 / (double)v < 0; }

  private BFloat(float v) { this.v = v; }

  public float getFloat() { return v; }
  public int intValue() { return (int)v; }
  public long longValue() { return (long)v; }
  public float floatValue() { return v; }
  public double doubleValue() { return v; }

  public String encodeToString() { return v == Float.POSITIVE_INFINITY ? "+inf" : v == Float.NEGATIVE_INFINITY ? "-inf" : Float.isNaN(v) ? "nan" : String.valueOf(v); }

  public BObject decodeFromString(String s)
  {
    return make(parse(s));
  }

  public static String toString(float v, Context cx) { return make(v).toString(cx); }

  public String toString(Context cx) { return format(encodeToString(), doubleValue(), true, cx); }
  public boolean equals(Object o) { return o instanceof BFloat && FloatEq((((BFloat)o).v), v); }
  private static boolean FloatEq(float a, float b) { return Float.compare(a, b) == 0; }
  public int hashCode() { return (int)v; }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BFloat.class);

  private final float v;
}
