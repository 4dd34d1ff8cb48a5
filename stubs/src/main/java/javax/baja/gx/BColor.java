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
  public static final BColor darkGrey = make(0xff404040);
  public static final BColor blue = make(0xff0000ff);
  public static final BColor green = make(0xff008000);
  public static final BColor goldenrod = make(0xffdaa520);
  public static final BColor transparent = make(0);
  public static final BColor DEFAULT = black;
  public static final BColor lightGreen = make(0xff90ee90);

  public static BColor make(int argb) { return new BColor(argb); }
  /** The colour of "#rgb", "#rrggbb" (opaque) or "#aarrggbb". */
  public static BColor make(String s)
  {
    String h = s.trim().substring(1);
    if (h.length() == 3) h = "" + h.charAt(0) + h.charAt(0) + h.charAt(1) + h.charAt(1) + h.charAt(2) + h.charAt(2);
    if (h.length() == 6) h = "ff" + h;
    return make((int)Long.parseLong(h, 16));
  }
  public static BColor make(int r, int g, int b) { return make(r, g, b, 255); }
  public static BColor make(int r, int g, int b, int a) { return make((a & 0xff) << 24 | (r & 0xff) << 16 | (g & 0xff) << 8 | (b & 0xff)); }
  public int getRed() { return (argb >> 16) & 0xff; }
  public int getGreen() { return (argb >> 8) & 0xff; }
  public int getBlue() { return argb & 0xff; }
  public int getAlpha() { return (argb >>> 24) & 0xff; }

  private BColor(int argb) { this.argb = argb; }

  public BBrush toBrush() { return BBrush.makeSolid(this); }

  public String encodeToString() { return String.format("#%08x", argb); }
  /** The color of "#aarrggbb", or of a name the class holds a color of ("black"). */
  public BObject decodeFromString(String s)
  {
    s = s.trim();
    if (s.startsWith("#")) return make((int)Long.parseLong(s.substring(1), 16));
    try { return (BColor)BColor.class.getField(s).get(null); }
    catch (ReflectiveOperationException | ClassCastException e) { throw new IllegalArgumentException("Not a color: " + s); }
  }
  /** The color as an HTML attribute value: #rrggbb. */
  public String toHtmlString() { return String.format("#%06x", argb & 0xffffff); }
  public boolean equals(Object o) { return o instanceof BColor && ((BColor)o).argb == argb; }
  public int hashCode() { return argb; }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BColor.class);

  private final int argb;
}
