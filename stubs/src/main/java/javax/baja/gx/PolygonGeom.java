// Stand-in for the graphics module's polygon (gx module absent): the points of a closed polygon; its bounds are what a graphics fills.
package javax.baja.gx;

public class PolygonGeom
  implements IRectGeom
{
  public PolygonGeom(double[] xs, double[] ys, int count)
  {
    this.xs = java.util.Arrays.copyOf(xs, count);
    this.ys = java.util.Arrays.copyOf(ys, count);
  }

  public double x() { return java.util.Arrays.stream(xs).min().orElse(0); }
  public double y() { return java.util.Arrays.stream(ys).min().orElse(0); }
  public double width() { return java.util.Arrays.stream(xs).max().orElse(0) - x(); }
  public double height() { return java.util.Arrays.stream(ys).max().orElse(0) - y(); }

  public boolean intersects(double x, double y, double w, double h)
  {
    return x() < x + w && x < x() + width() && y() < y + h && y < y() + height();
  }

  private final double[] xs;
  private final double[] ys;
}
