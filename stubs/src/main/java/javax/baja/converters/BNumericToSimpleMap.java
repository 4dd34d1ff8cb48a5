// Stand-in for the converters module's numeric-to-value map (module absent): ranges [min, max] of a number mapped to values, with a default.
package javax.baja.converters;

import javax.baja.sys.BObject;
import javax.baja.sys.BSimple;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class BNumericToSimpleMap
  extends BSimple
{
  public static BNumericToSimpleMap make(double[] mins, double[] maxs, BSimple[] values, BSimple def)
  {
    return new BNumericToSimpleMap(mins.clone(), maxs.clone(), values.clone(), def);
  }

  private BNumericToSimpleMap(double[] mins, double[] maxs, BSimple[] values, BSimple def)
  {
    this.mins = mins;
    this.maxs = maxs;
    this.values = values;
    this.def = def;
  }

  public boolean isNull() { return values.length == 0; }
  public double[] getMinimums() { return mins.clone(); }
  public double[] getMaximums() { return maxs.clone(); }
  public BSimple[] getValues() { return values.clone(); }
  public BSimple getDefault() { return def; }

  /** The type of the mapped values: that of the first value, else of the default. */
  public Type getValueType()
  {
    return values.length > 0 ? values[0].getType() : def != null ? def.getType() : null;
  }

  /** The value of the first range holding the number, else the default. */
  public BSimple get(double v)
  {
    for (int i = 0; i < values.length; i++) if (v >= mins[i] && v <= maxs[i]) return values[i];
    return def;
  }

  public String encodeToString()
    throws java.io.IOException
  {
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < values.length; i++) sb.append(mins[i]).append('-').append(maxs[i]).append('=').append(values[i].encodeToString()).append(';');
    return sb.toString();
  }

  /**
   * Decoding always throws in this stub, unlike the framework's simple values, which decode their
   * own encodeToString text.
   */
  public BObject decodeFromString(String s) { throw new UnsupportedOperationException("decode of " + s); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BNumericToSimpleMap.class);
  public static final BNumericToSimpleMap DEFAULT = new BNumericToSimpleMap(new double[0], new double[0], new BSimple[0], null);

  private final double[] mins;
  private final double[] maxs;
  private final BSimple[] values;
  private final BSimple def;
}
