// Stand-in for the graphics module's brush value (gx module absent): only solid colors are made; "null" is the empty brush.
package javax.baja.gx;

import javax.baja.sys.BObject;
import javax.baja.sys.BSimple;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class BBrush
  extends BSimple
{
  public static BBrush makeSolid(BColor color)
  {
    return new BBrush(new Solid(color));
  }

  private BBrush(Paint paint) { this.paint = paint; }

  public Paint getPaint() { return paint; }

  public boolean isNull() { return paint == null; }

  public String encodeToString() { return paint == null ? "null" : paint.toString(); }

  public BObject decodeFromString(String s)
  {
    return s.trim().equals("null") ? NULL : makeSolid((BColor)BColor.DEFAULT.decodeFromString(s));
  }

  public static final BBrush NULL = new BBrush(null);
  public static final BBrush DEFAULT = NULL;

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BBrush.class);

  private final Paint paint;

  public abstract static class Paint {}

  public static class Solid
    extends Paint
  {
    Solid(BColor color) { this.color = color; }
    public String toString() { return color.encodeToString(); }
    public BColor getColor() { return color; }
    private final BColor color;
  }

  public abstract static class Gradient
    extends Paint {}

  public abstract static class RadialGradient
    extends Gradient
  {
    public abstract Point getFocal();
    public abstract Point getCenter();
  }

  public abstract static class Image
    extends Paint {}
}
