// Stand-in for the graphics module's transform value (gx module absent): a list of translate and scale steps, "translate(x,y) scale(sx,sy)".
package javax.baja.gx;

import java.awt.geom.AffineTransform;
import java.awt.geom.NoninvertibleTransformException;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.List;

import javax.baja.sys.BDouble;
import javax.baja.sys.BObject;
import javax.baja.sys.BSimple;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class BTransform
  extends BSimple
{
  public static BTransform make(Transform[] steps)
  {
    return new BTransform(steps.clone());
  }

  public static BTransform makeScale(double x, double y) { return make(new Scale(x, y)); }

  public static BTransform make(Transform step)
  {
    return new BTransform(new Transform[] { step });
  }

  private BTransform(Transform[] steps)
  {
    this.steps = steps;
    for (Transform t : steps) t.concat(affine);
  }

  private BTransform(AffineTransform a)
  {
    this.steps = new Transform[0];
    this.affine.setTransform(a);
  }

  /** The transform that undoes this one. */
  public BTransform getInverse()
  {
    try
    {
      return new BTransform(affine.createInverse());
    }
    catch (NoninvertibleTransformException e)
    {
      throw new IllegalStateException("not invertible: " + this);
    }
  }

  /** Transform pt; the result goes into out, or a new point when out is null. */
  public Point transform(Point pt, Point out)
  {
    Point2D.Double p = new Point2D.Double(pt.x, pt.y);
    affine.transform(p, p);
    if (out == null) out = new Point();
    out.x = p.x;
    out.y = p.y;
    return out;
  }

  public String encodeToString()
  {
    StringBuilder s = new StringBuilder();
    for (Transform t : steps)
    {
      if (s.length() > 0) s.append(' ');
      s.append(t);
    }
    return s.toString();
  }

  public BObject decodeFromString(String s)
  {
    List<Transform> list = new ArrayList<>();
    for (String part : s.trim().split("\\)\\s*"))
    {
      if (part.isEmpty()) continue;
      int open = part.indexOf('(');
      String[] a = part.substring(open + 1).split(",");
      double x = Double.parseDouble(a[0].trim());
      double y = Double.parseDouble(a[1].trim());
      String name = part.substring(0, open).trim();
      if (name.equals("translate")) list.add(new Translate(x, y));
      else if (name.equals("scale")) list.add(new Scale(x, y));
      else throw new IllegalArgumentException(s);
    }
    return make(list.toArray(new Transform[0]));
  }

  public static final BTransform NULL = make(new Transform[0]);
  public static final BTransform DEFAULT = NULL;

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BTransform.class);

  private final Transform[] steps;
  private final AffineTransform affine = new AffineTransform();

////////////////////////////////////////////////////////////////
// Steps
////////////////////////////////////////////////////////////////

  public abstract static class Transform
  {
    abstract void concat(AffineTransform a);
  }

  public static final class Translate
    extends Transform
  {
    public Translate(double x, double y)
    {
      this.x = x;
      this.y = y;
    }

    void concat(AffineTransform a) { a.translate(x, y); }
    public String toString() { return "translate(" + BDouble.encode(x) + "," + BDouble.encode(y) + ")"; }

    public final double x;
    public final double y;
  }

  public static final class Scale
    extends Transform
  {
    public Scale(double x, double y)
    {
      this.x = x;
      this.y = y;
    }

    void concat(AffineTransform a) { a.scale(x, y); }
    public String toString() { return "scale(" + BDouble.encode(x) + "," + BDouble.encode(y) + ")"; }

    public final double x;
    public final double y;
  }
}
