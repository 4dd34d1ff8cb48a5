// Stand-in for the graphics module's geometry interface (gx module absent).
package javax.baja.gx;

public interface IGeom
{
  boolean intersects(double x, double y, double width, double height);
}
