// Stand-in for the graphics module's immutable path (gx module absent): segments kept in order, written as path text.
package javax.baja.gx;

import javax.baja.sys.BObject;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class BPathGeom
  extends BGeom
  implements IPathGeom
{
  public static BPathGeom make(Segment[] segments) { return new BPathGeom(segments.clone()); }

  public static final BPathGeom DEFAULT = new BPathGeom(new Segment[0]);

  private BPathGeom(Segment[] segments) { this.segments = segments; }

  public Segment[] getSegments() { return segments.clone(); }

  /** The bounds of the segments' end points overlap the rectangle. */
  public boolean intersects(double x, double y, double w, double h)
  {
    if (segments.length == 0) return false;
    double x0 = Double.MAX_VALUE, y0 = Double.MAX_VALUE, x1 = -Double.MAX_VALUE, y1 = -Double.MAX_VALUE;
    for (Segment s : segments) { x0 = Math.min(x0, s.x); y0 = Math.min(y0, s.y); x1 = Math.max(x1, s.x); y1 = Math.max(y1, s.y); }
    return x < x1 && x + w > x0 && y < y1 && y + h > y0;
  }

  public String encodeToString()
  {
    StringBuilder b = new StringBuilder();
    for (Segment s : segments) b.append(b.length() == 0 ? "" : " ").append(s);
    return b.toString();
  }

  /** Paths are written, not read back, by this stand-in. */
  public BObject decodeFromString(String s) { throw new UnsupportedOperationException("path text is not parsed"); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BPathGeom.class);

  private final Segment[] segments;
}
