// Stand-in for the host framework's marker value, a tag that holds no value (the framework core is absent).
package javax.baja.sys;

public final class BMarker
  extends BSimple
  implements javax.baja.data.BIDataValue
{
  public static final BMarker MARKER = new BMarker();
  public static final BMarker DEFAULT = MARKER;

  private BMarker() {}

  public String encodeToString() { return "M"; }
  public BObject decodeFromString(String s) { return MARKER; }
  public boolean equals(Object o) { return o instanceof BMarker; }
  public int hashCode() { return 77; }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BMarker.class);
}
