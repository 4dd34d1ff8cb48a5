// Stand-in for the host framework's string value (the framework core is absent).
package javax.baja.sys;

public final class BString
  extends BSimple
  implements BIComparable, javax.baja.data.BIDataValue
{
  public static final BString DEFAULT = new BString("");
  public static final BString EMPTY = DEFAULT;

  public static BString make(String s) { return s == null || s.isEmpty() ? DEFAULT : new BString(s); }

  private BString(String s) { this.s = s; }

  public String getString() { return s; }
  public int compareTo(Object o) { return s.compareTo(o.toString()); }
  public String encodeToString() { return s; }
  public BObject decodeFromString(String v) { return make(v); }
  public String toString(Context cx) { return s; }
  public boolean equals(Object o) { return o instanceof BString && ((BString)o).s.equals(s); }
  public int hashCode() { return s.hashCode(); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BString.class);

  private final String s;
}
