// Stand-in for the graphics module's pen (gx module absent): the width of stroked lines.
package javax.baja.gx;

import javax.baja.sys.BObject;
import javax.baja.sys.BSimple;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class BPen
  extends BSimple
{
  public static BPen make(double width) { return new BPen(width); }

  public static final BPen DEFAULT = new BPen(1);

  private BPen(double width) { this.width = width; }

  public double getWidth() { return width; }

  public String encodeToString() { return Double.toString(width); }
  public BObject decodeFromString(String s) { return new BPen(Double.parseDouble(s.trim())); }
  public boolean equals(Object o) { return o instanceof BPen && ((BPen)o).width == width; }
  public int hashCode() { return Double.hashCode(width); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BPen.class);

  private final double width;
}
