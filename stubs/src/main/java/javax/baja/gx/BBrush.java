// Stand-in for the graphics module's brush value (gx module absent): only solid colors are made; "null" is the empty brush.
package javax.baja.gx;

import javax.baja.sys.BDouble;
import javax.baja.sys.BObject;
import javax.baja.sys.BSimple;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class BBrush
  extends BSimple
{
  public static BBrush makeSolid(BColor color)
  {
    return new BBrush(new Solid(color));
  }

  private BBrush(Paint paint) { this.paint = paint; }

  public Paint getPaint() { return paint; }

  public boolean isNull() { return paint == null; }

  public String encodeToString() throws java.io.IOException { return paint == null ? "null" : paint.toString(); }

  public BObject decodeFromString(String s)
  {
    s = s.trim();
    if (s.equals("null")) return NULL;
    if (s.startsWith("linearGradient(")) return makeLinearGradient(stops(s), 1, Double.parseDouble(arg(s, "angle", "0")));
    if (s.startsWith("radialGradient("))
    {
      String[] c = arg(s, "center", "0,0").split(","), f = arg(s, "focal", "0,0").split(",");
      return makeRadialGradient(stops(s), 1, new Point(Double.parseDouble(c[0]), Double.parseDouble(c[1])),
        Double.parseDouble(arg(s, "radius", "0")), new Point(Double.parseDouble(f[0]), Double.parseDouble(f[1])));
    }
    if (s.startsWith("image("))
    {
      String src = arg(s, "source", "null");
      return makeImage(src.equals("null") ? BImage.NULL : BImage.make(src), Integer.parseInt(arg(s, "tile", "0")),
        Integer.parseInt(arg(s, "halign", "0")), Integer.parseInt(arg(s, "valign", "0")));
    }
    return makeSolid((BColor)BColor.DEFAULT.decodeFromString(s));
  }

  /** The brush of its encoding. */
  public static BBrush make(String s) { return (BBrush)NULL.decodeFromString(s); }

  public static BBrush makeLinearGradient(Stop[] stops, int cycle, double angle) { return new BBrush(new LinearGradient(stops, angle)); }

  public static BBrush makeRadialGradient(Stop[] stops, int cycle, Point center, double radius, Point focal)
  {
    return new BBrush(new Radial(stops, center, radius, focal));
  }

  /** An image brush: tile 0 none, 1 both ways, 2 x, 3 y; the aligns as the image editor sets them. */
  public static BBrush makeImage(BImage image) { return makeImage(image, 0, 0, 0); }
  public static BBrush makeImage(BImage image, int tile, int halign, int valign) { return new BBrush(new ImagePaint(image, tile, halign, valign)); }

  /** The text of name(...) in an encoding, or the default. */
  private static String arg(String s, String name, String def)
  {
    int i = s.indexOf(name + "(");
    return i < 0 ? def : s.substring(i + name.length() + 1, s.indexOf(')', i));
  }

  private static Stop[] stops(String s)
  {
    java.util.List<Stop> list = new java.util.ArrayList<>();
    java.util.regex.Matcher m = java.util.regex.Pattern.compile("stop\\(([\\d.]+)%\\s+(#[0-9a-fA-F]+)\\)").matcher(s);
    while (m.find()) list.add(new Stop(Double.parseDouble(m.group(1)) / 100, (BColor)BColor.DEFAULT.decodeFromString(m.group(2))));
    return list.toArray(new Stop[0]);
  }

  private static String stopsText(Stop[] stops)
  {
    StringBuilder b = new StringBuilder();
    for (Stop st : stops) b.append(" stop(").append(BDouble.encode(st.offset * 100)).append("% ").append(st.color.encodeToString()).append(')');
    return b.toString();
  }

  public static final BBrush NULL = new BBrush(null);
  public static final BBrush DEFAULT = NULL;

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BBrush.class);

  private final Paint paint;

  public abstract static class Paint {}

  public static class Solid
    extends Paint
  {
    Solid(BColor color) { this.color = color; }
    public String toString() { return color.encodeToString(); }
    public BColor getColor() { return color; }
    private final BColor color;
  }

  /** A color at an offset, 0 to 1, of a gradient. */
  public static final class Stop
  {
    public Stop(double offset, BColor color) { this.offset = offset; this.color = color; }
    public final double offset;
    public final BColor color;
  }

  public abstract static class Gradient
    extends Paint
  {
    Gradient(Stop[] stops) { this.stops = stops.clone(); }
    public Stop[] getStops() { return stops.clone(); }
    private final Stop[] stops;
  }

  public static class LinearGradient
    extends Gradient
  {
    LinearGradient(Stop[] stops, double angle) { super(stops); this.angle = angle; }
    public double getAngle() { return angle; }
    public String toString() { return "linearGradient(angle(" + BDouble.encode(angle) + ")" + stopsText(getStops()) + ")"; }
    private final double angle;
  }

  public abstract static class RadialGradient
    extends Gradient
  {
    RadialGradient(Stop[] stops) { super(stops); }
    public abstract Point getFocal();
    public abstract Point getCenter();
    public abstract double getRadius();
  }

  static final class Radial
    extends RadialGradient
  {
    Radial(Stop[] stops, Point center, double radius, Point focal) { super(stops); this.center = center; this.radius = radius; this.focal = focal; }
    public Point getFocal() { return focal; }
    public Point getCenter() { return center; }
    public double getRadius() { return radius; }
    public String toString()
    {
      return "radialGradient(center(" + BDouble.encode(center.x) + "," + BDouble.encode(center.y) + ") radius(" + BDouble.encode(radius) +
        ") focal(" + BDouble.encode(focal.x) + "," + BDouble.encode(focal.y) + ")" + stopsText(getStops()) + ")";
    }
    private final Point center;
    private final double radius;
    private final Point focal;
  }

  public abstract static class Image
    extends Paint
  {
    public abstract BImage getImage();
    public abstract int getTile();
    public abstract int getHalign();
    public abstract int getValign();
  }

  static final class ImagePaint
    extends Image
  {
    ImagePaint(BImage image, int tile, int halign, int valign) { this.image = image; this.tile = tile; this.halign = halign; this.valign = valign; }
    public BImage getImage() { return image; }
    public int getTile() { return tile; }
    public int getHalign() { return halign; }
    public int getValign() { return valign; }
    public String toString()
    {
      return "image(source(" + (image.isNull() ? "null" : image.getOrdList().toString()) + ") tile(" + tile + ") halign(" + halign + ") valign(" + valign + "))";
    }
    private final BImage image;
    private final int tile, halign, valign;
  }
}
