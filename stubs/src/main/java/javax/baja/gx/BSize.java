// Stand-in for the graphics module's size value (gx module absent): a width and height encoded "w,h".
package javax.baja.gx;

import javax.baja.sys.BObject;
import javax.baja.sys.BSimple;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class BSize
  extends BSimple
{
  public static BSize make(double width, double height)
  {
    return new BSize(width, height);
  }

  private BSize(double width, double height)
  {
    this.width = width;
    this.height = height;
  }

  public double width() { return width; }
  public double height() { return height; }

  public String encodeToString()
  {
    return javax.baja.sys.BDouble.encode(width) + "," + javax.baja.sys.BDouble.encode(height);
  }

  public BObject decodeFromString(String s)
  {
    int comma = s.indexOf(',');
    return make(Double.parseDouble(s.substring(0, comma).trim()), Double.parseDouble(s.substring(comma + 1).trim()));
  }

  public static final BSize DEFAULT = make(0, 0);

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BSize.class);

  public final double width;
  public final double height;
}
