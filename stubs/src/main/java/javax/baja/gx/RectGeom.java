// Stand-in for the graphics module's mutable rectangle (gx module absent).
package javax.baja.gx;

public class RectGeom
  implements IRectGeom
{
  public RectGeom() {}

  public RectGeom(double x, double y, double width, double height)
  {
    this.x = x;
    this.y = y;
    this.width = width;
    this.height = height;
  }

  public RectGeom(IRectGeom r)
  {
    this(r.x(), r.y(), r.width(), r.height());
  }

  /** The smallest rectangle holding both; stored in result when it is not null. */
  public static RectGeom bounds(IRectGeom a, IRectGeom b, RectGeom result)
  {
    if (result == null) result = new RectGeom();
    double x = Math.min(a.x(), b.x());
    double y = Math.min(a.y(), b.y());
    result.width = Math.max(a.x() + a.width(), b.x() + b.width()) - x;
    result.height = Math.max(a.y() + a.height(), b.y() + b.height()) - y;
    result.x = x;
    result.y = y;
    return result;
  }

  public void translate(double dx, double dy)
  {
    x += dx;
    y += dy;
  }

  public double x() { return x; }
  public double y() { return y; }
  public double width() { return width; }
  public double height() { return height; }

  public boolean intersects(double x, double y, double w, double h)
  {
    return x < this.x + width && this.x < x + w && y < this.y + height && this.y < y + h;
  }

  public double x;
  public double y;
  public double width;
  public double height;
}
