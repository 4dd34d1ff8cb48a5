// Stand-in for the host framework's color value (graphics module absent): an ARGB value.
package javax.baja.gx;

import javax.baja.sys.BObject;
import javax.baja.sys.BSimple;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class BColor
  extends BSimple
{
  public static final BColor black = make(0xff000000);
  public static final BColor red = make(0xffff0000);
  public static final BColor white = make(0xffffffff);
  public static final BColor gray = make(0xff808080);
  public static final BColor transparent = make(0);
  public static final BColor DEFAULT = black;

  public static BColor make(int argb) { return new BColor(argb); }

  private BColor(int argb) { this.argb = argb; }

  public BBrush toBrush() { return BBrush.makeSolid(this); }

  public String encodeToString() { return String.format("#%08x", argb); }
  public BObject decodeFromString(String s) { return make((int)Long.parseLong(s.substring(1), 16)); }
  public boolean equals(Object o) { return o instanceof BColor && ((BColor)o).argb == argb; }
  public int hashCode() { return argb; }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BColor.class);

  private final int argb;
}
