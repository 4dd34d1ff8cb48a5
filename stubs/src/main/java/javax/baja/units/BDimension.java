// Stand-in for the host framework's physical dimension of a unit (the units database is absent): the exponents of the base quantities, by name.
package javax.baja.units;

import javax.baja.sys.BObject;
import javax.baja.sys.BSimple;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class BDimension
  extends BSimple
{
  public static final BDimension NULL = new BDimension("");
  public static final BDimension DEFAULT = NULL;

  private BDimension(String spec) { this.spec = spec; }

  /** The dimension of the exponents of metre, kilogram, second, ampere, kelvin, mole and candela. */
  public static BDimension make(int m, int kg, int sec, int a, int k, int mol, int cd)
  {
    int[] e = { m, kg, sec, a, k, mol, cd };
    String[] n = { "m", "kg", "sec", "A", "K", "mol", "cd" };
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < e.length; ++i) if (e[i] != 0) sb.append(sb.length() == 0 ? "" : ";").append(n[i]).append(e[i]);
    return sb.length() == 0 ? NULL : new BDimension(sb.toString());
  }

  public String encodeToString() { return spec; }
  public BObject decodeFromString(String s) { return s.trim().isEmpty() ? NULL : new BDimension(s.trim()); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BDimension.class);

  private final String spec;
}
