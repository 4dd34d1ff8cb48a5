// Stand-in for the host framework's numeric value base class (the framework core is absent).
package javax.baja.sys;

public abstract class BNumber
  extends BSimple
  implements BINumeric, BIComparable
{
  public abstract int intValue();
  public abstract long longValue();
  public abstract float floatValue();
  public abstract double doubleValue();

  public int getInt() { return intValue(); }
  public long getLong() { return longValue(); }
  public float getFloat() { return floatValue(); }
  public double getDouble() { return doubleValue(); }
  public double getNumeric() { return doubleValue(); }
  public BFacets getNumericFacets() { return BFacets.NULL; }

  public int compareTo(Object o)
  {
    return Double.compare(doubleValue(), ((BNumber)o).doubleValue());
  }

  /** The number's text under the context's facets: rounded to the precision's decimal places (when it has a fraction), then its units' symbol. */
  static String format(String s, double v, boolean fraction, Context cx)
  {
    BObject precision = cx == null ? null : cx.getFacet(BFacets.PRECISION);
    BObject units = cx == null ? null : cx.getFacet(BFacets.UNITS);
    if (fraction && precision instanceof BNumber && !Double.isNaN(v) && !Double.isInfinite(v))
      s = new java.math.BigDecimal(s).setScale(((BNumber)precision).intValue(), java.math.RoundingMode.HALF_UP).toPlainString();
    if (units instanceof javax.baja.units.BUnit && !((javax.baja.units.BUnit)units).isNull())
      s += " " + ((javax.baja.units.BUnit)units).getSymbol(cx);
    return s;
  }

  public static final Type TYPE = Sys.loadType(BNumber.class);
}
