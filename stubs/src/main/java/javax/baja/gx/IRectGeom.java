// Stand-in for the graphics module's rectangle interface (gx module absent).
package javax.baja.gx;

public interface IRectGeom
  extends IGeom
{
  double x();
  double y();
  double width();
  double height();
}
