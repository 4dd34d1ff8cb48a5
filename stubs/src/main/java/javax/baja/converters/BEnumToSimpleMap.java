// Stand-in for the converters module's enum-to-value map (module absent): sets of enum ordinals mapped to values, with a default.
package javax.baja.converters;

import javax.baja.sys.BObject;
import javax.baja.sys.BSimple;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class BEnumToSimpleMap
  extends BSimple
{
  public static BEnumToSimpleMap make(int[][] ordinals, BSimple[] values, BSimple def)
  {
    return new BEnumToSimpleMap(ordinals.clone(), values.clone(), def);
  }

  private BEnumToSimpleMap(int[][] ordinals, BSimple[] values, BSimple def)
  {
    this.ordinals = ordinals;
    this.values = values;
    this.def = def;
  }

  public boolean isNull() { return values.length == 0; }
  public int[][] getOrdinals() { return ordinals.clone(); }
  public BSimple[] getValues() { return values.clone(); }
  public BSimple getDefault() { return def; }

  /** The type of the mapped values: that of the first value, else of the default. */
  public Type getValueType()
  {
    return values.length > 0 ? values[0].getType() : def != null ? def.getType() : null;
  }

  public String encodeToString()
    throws java.io.IOException
  {
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < values.length; i++) sb.append(java.util.Arrays.toString(ordinals[i])).append('=').append(values[i].encodeToString()).append(';');
    return sb.toString();
  }

  /**
   * Always throws in this stub; the framework's simple values decode the text their encodeToString
   * writes.
   */
  public BObject decodeFromString(String s) { throw new UnsupportedOperationException("decode of " + s); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BEnumToSimpleMap.class);
  public static final BEnumToSimpleMap DEFAULT = new BEnumToSimpleMap(new int[0][], new BSimple[0], null);

  private final int[][] ordinals;
  private final BSimple[] values;
  private final BSimple def;
}
