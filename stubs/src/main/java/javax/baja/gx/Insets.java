// Stand-in for the graphics module's mutable insets (gx module absent).
package javax.baja.gx;

public class Insets
{
  public double top() { return top; }
  public double right() { return right; }
  public double bottom() { return bottom; }
  public double left() { return left; }

  public double top;
  public double right;
  public double bottom;
  public double left;
}
