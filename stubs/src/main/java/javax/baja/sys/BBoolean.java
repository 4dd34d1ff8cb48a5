// Stand-in for the host framework's boolean value (the framework core is absent).
package javax.baja.sys;

public final class BBoolean
  extends BSimple
  implements BIBoolean, BIComparable, BIEnum, javax.baja.data.BIDataValue
{
  public static final BBoolean TRUE = new BBoolean(true);
  public static final BBoolean FALSE = new BBoolean(false);
  public static final BBoolean DEFAULT = FALSE;

  public static BBoolean make(boolean b) { return b ? TRUE : FALSE; }

  /** "true" or "false". */
  public String getTag() { return String.valueOf(getBoolean()); }

  public static BBoolean make(String s)
  {
    if ("true".equalsIgnoreCase(s)) return TRUE;
    if ("false".equalsIgnoreCase(s)) return FALSE;
    throw new IllegalArgumentException("Invalid boolean: " + s);
  }

  private BBoolean(boolean b) { this.b = b; }

  public boolean getBoolean() { return b; }
  public boolean isActive() { return getBoolean(); }
  public BBoolean not() { return make(!b); }
  public BFacets getBooleanFacets() { return BFacets.NULL; }
  public BEnum getEnum() { return BDynamicEnum.make(b ? 1 : 0, BEnumRange.make(new String[] { "false", "true" })); }
  public BFacets getEnumFacets() { return BFacets.NULL; }
  public int getOrdinal() { return b ? 1 : 0; }
  public String getDisplayTag(Context cx) { return toString(cx); }
  public int compareTo(Object o) { return Boolean.compare(b, ((BBoolean)o).b); }
  public String encodeToString() { return String.valueOf(b); }
  public BObject decodeFromString(String s) { return make(s); }

  public String toString(Context cx)
  {
    if (cx != null)
    {
      BObject t = cx.getFacet(b ? BFacets.TRUE_TEXT : BFacets.FALSE_TEXT);
      if (t != null) return t.toString();
    }
    return String.valueOf(b);
  }

  public static String toString(boolean b) { return String.valueOf(b); }
  public boolean equals(Object o) { return o == this; }
  public int hashCode() { return b ? 1 : 0; }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BBoolean.class);

  private final boolean b;
}
