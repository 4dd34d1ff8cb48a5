// Stand-in for the framework's wire sheet position (the framework core is absent): x, y and width, encoded "x,y,w".
package javax.baja.util;

import java.io.IOException;

import javax.baja.sys.BObject;
import javax.baja.sys.BSimple;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class BWsAnnotation
  extends BSimple
{
  public static final BWsAnnotation DEFAULT = new BWsAnnotation(0, 0, 8);

  public static BWsAnnotation make(int x, int y, int width) { return new BWsAnnotation(x, y, width); }

  /** A position with a width and a height in wire sheet cells ("wixels"). */
  public static BWsAnnotation make(int p, int q, int wixelWidth, int wixelHeight)
  {
    BWsAnnotation a = new BWsAnnotation(p, q, wixelWidth);
    a.wixelHeight = wixelHeight;
    return a;
  }

  private BWsAnnotation(int x, int y, int width)
  {
    this.x = x;
    this.y = y;
    this.width = width;
    this.p = x;
    this.q = y;
    this.wixelWidth = width;
  }

  public int getX() { return x; }
  public int getY() { return y; }
  public int getWidth() { return width; }

  public BWsAnnotation translate(int dx, int dy) { return make(x + dx, y + dy, width); }

  public String encodeToString() { return x + "," + y + "," + width; }

  public BObject decodeFromString(String s)
    throws IOException
  {
    String[] p = s.split(",");
    try
    {
      return make(Integer.parseInt(p[0].trim()), Integer.parseInt(p[1].trim()), p.length > 2 ? Integer.parseInt(p[2].trim()) : DEFAULT.width);
    }
    catch (RuntimeException e)
    {
      throw new IOException("Invalid wire sheet annotation: " + s);
    }
  }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BWsAnnotation.class);

  private final int x;
  private final int y;
  private final int width;
  /** The position and size in cells, as the wire sheet reads them. */
  public final int p;
  public final int q;
  public final int wixelWidth;
  public int wixelHeight;
}
