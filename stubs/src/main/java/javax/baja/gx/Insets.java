// Stand-in for the graphics module's mutable insets (gx module absent).
package javax.baja.gx;

public class Insets
{
  public Insets() {}

  public Insets(double top, double right, double bottom, double left)
  {
    this.top = top;
    this.right = right;
    this.bottom = bottom;
    this.left = left;
  }

  public double top() { return top; }
  public double right() { return right; }
  public double bottom() { return bottom; }
  public double left() { return left; }

  public double top;
  public double right;
  public double bottom;
  public double left;
}
