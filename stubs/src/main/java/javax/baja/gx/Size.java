// Stand-in for the graphics module's mutable size (gx module absent).
package javax.baja.gx;

public class Size
{
  public Size() {}

  public Size(double width, double height)
  {
    this.width = width;
    this.height = height;
  }

  public double width;
  public double height;
}
