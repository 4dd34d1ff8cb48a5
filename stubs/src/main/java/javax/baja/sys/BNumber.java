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

  public static final Type TYPE = Sys.loadType(BNumber.class);
}
