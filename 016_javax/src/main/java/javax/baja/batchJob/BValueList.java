package javax.baja.batchJob;

import java.io.IOException;
import java.util.Arrays;

import javax.baja.naming.SlotPath;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BObject;
import javax.baja.sys.BSimple;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * An immutable list of simple values of any types, such as the ids of the devices a job
 * processes. Its string form is "module:Type=value" for each value, escaped, joined by ";".
 */
@NiagaraType
public final class BValueList
  extends BSimple
{
////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BValueList.class);

////////////////////////////////////////////////////////////////
// Factory
////////////////////////////////////////////////////////////////

  public static BValueList make(BSimple... values)
  {
    // An empty input gives the shared DEFAULT. Otherwise the array is copied, so later changes by
    // the caller do not reach the list.
    return values.length == 0 ? DEFAULT : new BValueList(values.clone());
  }

  /**
   * The array is kept as given. Callers pass only arrays nothing else holds.
   */
  private BValueList(BSimple[] values)
  {
    this.values = values;
  }

  public static final BValueList DEFAULT = new BValueList(new BSimple[0]);

////////////////////////////////////////////////////////////////
// Access
////////////////////////////////////////////////////////////////

  public int size() { return values.length; }

  /**
   * An index outside 0..size()-1 throws ArrayIndexOutOfBoundsException.
   */
  public BSimple get(int index) { return values[index]; }

  public BSimple getValue(int index) { return get(index); }

  /** A list of the list's values followed by the value. */
  public static BValueList add(BValueList list, BSimple value)
  {
    // This builds a new list and leaves the original unchanged. For example, [a, b] plus c gives
    // [a, b, c], while the list stays [a, b].
    BSimple[] v = Arrays.copyOf(list.values, list.values.length + 1);
    v[list.values.length] = value;
    return new BValueList(v);
  }

  /**
   * This is a copy, so changing it does not change the list.
   */
  public BSimple[] toArray() { return values.clone(); }

  /**
   * Values are matched by equals.
   */
  public boolean contains(BSimple value) { return Arrays.asList(values).contains(value); }

////////////////////////////////////////////////////////////////
// BSimple
////////////////////////////////////////////////////////////////

  @Override
  public String encodeToString()
    throws IOException
  {
    StringBuilder s = new StringBuilder();
    for (BSimple v : values)
    {
      if (s.length() > 0) s.append(';');
      // Escaping keeps a value's ';' or '=' from being read as a separator. Two strings a and b
      // encode as "baja:String=a;baja:String=b".
      s.append(v.getType()).append('=').append(SlotPath.escape(v.encodeToString()));
    }
    return s.toString();
  }

  @Override
  public BObject decodeFromString(String s)
    throws IOException
  {
    // "" is what an empty list encodes to, so it decodes back to DEFAULT.
    if (s.isEmpty()) return DEFAULT;
    String[] items = s.split(";");
    BSimple[] result = new BSimple[items.length];
    for (int i = 0; i < items.length; ++i)
    {
      // This splits at the first '=', because the escaped value holds none.
      int eq = items[i].indexOf('=');
      if (eq < 0) throw new IOException("Invalid value list: " + s);
      // An instance of the named type decodes the unescaped value.
      BSimple proto = (BSimple)Sys.getType(items[i].substring(0, eq)).getInstance();
      result[i] = (BSimple)proto.decodeFromString(SlotPath.unescape(items[i].substring(eq + 1)));
    }
    return new BValueList(result);
  }

  @Override
  public boolean equals(Object obj)
  {
    // Lists are equal when their values are equal in the same order.
    return obj instanceof BValueList && Arrays.equals(values, ((BValueList)obj).values);
  }

  @Override
  public int hashCode() { return Arrays.hashCode(values); }

  private final BSimple[] values;
}
