// Stand-in for the graphics module's immutable ellipse (gx module absent).
package javax.baja.gx;

import javax.baja.sys.BObject;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class BEllipseGeom
  extends BGeom
{
  public static BEllipseGeom make(double x, double y, double width, double height) { return new BEllipseGeom(new EllipseGeom(x, y, width, height)); }

  public static final BEllipseGeom DEFAULT = make(0, 0, 0, 0);

  private BEllipseGeom(EllipseGeom e) { this.e = e; }

  public boolean intersects(double x, double y, double w, double h) { return e.intersects(x, y, w, h); }

  public String encodeToString() { return e.x + "," + e.y + "," + e.width + "," + e.height; }
  public BObject decodeFromString(String s)
  {
    String[] p = s.split(",");
    return make(Double.parseDouble(p[0]), Double.parseDouble(p[1]), Double.parseDouble(p[2]), Double.parseDouble(p[3]));
  }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BEllipseGeom.class);

  private final EllipseGeom e;
}
