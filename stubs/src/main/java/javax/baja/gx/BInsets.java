// Stand-in for the graphics module's insets value (gx module absent): top, right, bottom and left encoded "t r b l".
package javax.baja.gx;

import javax.baja.sys.BDouble;
import javax.baja.sys.BObject;
import javax.baja.sys.BSimple;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class BInsets
  extends BSimple
{
  public static BInsets make(double top, double right, double bottom, double left)
  {
    return new BInsets(top, right, bottom, left);
  }

  public static BInsets make(double all)
  {
    return new BInsets(all, all, all, all);
  }

  private BInsets(double top, double right, double bottom, double left)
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

  public String encodeToString()
  {
    return BDouble.encode(top) + " " + BDouble.encode(right) + " " + BDouble.encode(bottom) + " " + BDouble.encode(left);
  }

  public BObject decodeFromString(String s)
  {
    String[] p = s.trim().split("\\s+");
    if (p.length == 1) return make(Double.parseDouble(p[0]));
    return make(Double.parseDouble(p[0]), Double.parseDouble(p[1]), Double.parseDouble(p[2]), Double.parseDouble(p[3]));
  }

  public static final BInsets NULL = make(0);
  public static final BInsets DEFAULT = NULL;

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BInsets.class);

  public final double top;
  public final double right;
  public final double bottom;
  public final double left;
}
