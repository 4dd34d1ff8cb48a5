// Stand-in for the graphics module's mutable ellipse (gx module absent): the ellipse inside a bounding rectangle.
package javax.baja.gx;

public class EllipseGeom
  implements IGeom
{
  public EllipseGeom(double x, double y, double width, double height)
  {
    this.x = x;
    this.y = y;
    this.width = width;
    this.height = height;
  }

  /** The bounding rectangles overlap. */
  public boolean intersects(double rx, double ry, double rw, double rh)
  {
    return rx < x + width && rx + rw > x && ry < y + height && ry + rh > y;
  }

  public double x;
  public double y;
  public double width;
  public double height;
}
