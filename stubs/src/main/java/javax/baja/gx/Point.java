// Stand-in for the graphics module's mutable point (gx module absent).
package javax.baja.gx;

public class Point
{
  public Point() {}

  public Point(double x, double y)
  {
    this.x = x;
    this.y = y;
  }

  public void set(double x, double y) { this.x = x; this.y = y; }
  public void translate(double dx, double dy) { x += dx; y += dy; }

  public double x;
  public double y;
}
