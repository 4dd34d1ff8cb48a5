// Stand-in for the host framework's set of enum ordinals (the framework core is absent), encoded as the ordinals joined by commas.
package javax.baja.util;

import java.io.IOException;
import java.util.Arrays;
import java.util.stream.Collectors;

import javax.baja.sys.BObject;
import javax.baja.sys.BSimple;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class BEnumSet
  extends BSimple
{
  public static final BEnumSet NULL = new BEnumSet(new int[0]);
  public static final BEnumSet DEFAULT = NULL;

  public static BEnumSet make(int[] ordinals) { return new BEnumSet(ordinals.clone()); }

  private BEnumSet(int[] ordinals) { this.ordinals = ordinals; }

  public int[] getOrdinals() { return ordinals.clone(); }

  public String encodeToString() throws IOException
  {
    return Arrays.stream(ordinals).mapToObj(Integer::toString).collect(Collectors.joining(","));
  }

  public BObject decodeFromString(String s) throws IOException
  {
    if (s.trim().isEmpty()) return NULL;
    try
    {
      return make(Arrays.stream(s.split(",")).mapToInt(p -> Integer.parseInt(p.trim())).toArray());
    }
    catch (NumberFormatException e)
    {
      throw new IOException("Invalid enum set: " + s);
    }
  }

  public boolean equals(Object o) { return o instanceof BEnumSet && Arrays.equals(((BEnumSet)o).ordinals, ordinals); }
  public int hashCode() { return Arrays.hashCode(ordinals); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BEnumSet.class);

  private final int[] ordinals;
}
