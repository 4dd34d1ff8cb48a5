// Stand-in for the graphics module's path interface (gx module absent): a path is a list of segments, each to an end point.
package javax.baja.gx;

public interface IPathGeom
  extends IGeom
{
  Segment[] getSegments();

  abstract class Segment
  {
    Segment(boolean absolute, double x, double y)
    {
      this.absolute = absolute;
      this.x = x;
      this.y = y;
    }
    public final boolean absolute;
    public final double x;
    public final double y;
  }

  class MoveTo extends Segment
  {
    public MoveTo(boolean absolute, double x, double y) { super(absolute, x, y); }
    public String toString() { return (absolute ? "M" : "m") + x + " " + y; }
  }

  class LineTo extends Segment
  {
    public LineTo(boolean absolute, double x, double y) { super(absolute, x, y); }
    public String toString() { return (absolute ? "L" : "l") + x + " " + y; }
  }

  class ArcTo extends Segment
  {
    public ArcTo(boolean absolute, double rx, double ry, double rotation, boolean largeArc, boolean sweep, double x, double y)
    {
      super(absolute, x, y);
      this.rx = rx;
      this.ry = ry;
      this.rotation = rotation;
      this.largeArc = largeArc;
      this.sweep = sweep;
    }
    public String toString() { return (absolute ? "A" : "a") + rx + " " + ry + " " + rotation + " " + (largeArc ? 1 : 0) + " " + (sweep ? 1 : 0) + " " + x + " " + y; }
    public final double rx;
    public final double ry;
    public final double rotation;
    public final boolean largeArc;
    public final boolean sweep;
  }
}
