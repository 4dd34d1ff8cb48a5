package javax.baja.ui;

import javax.baja.gx.BBrush;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BDouble;
import javax.baja.sys.BObject;
import javax.baja.sys.BSimple;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BBorder is a width and brush for each side of a widget: "w brush"
 * when the sides agree, else "top(w brush) right(..) bottom(..) left(..)".
 */
@NiagaraType
public final class BBorder
  extends BSimple
{
  public static BBorder make(double width, BBrush brush)
  {
    return new BBorder(new double[] { width, width, width, width }, new BBrush[] { brush, brush, brush, brush });
  }

  private BBorder(double[] widths, BBrush[] brushes)
  {
    this.widths = widths;
    topBrush = brushes[0];
    rightBrush = brushes[1];
    bottomBrush = brushes[2];
    leftBrush = brushes[3];
  }

  public String encodeToString()
  {
    if (this == NULL) return "null";
    String[] sides = new String[4];
    BBrush[] brushes = { topBrush, rightBrush, bottomBrush, leftBrush };
    for (int i = 0; i < 4; ++i) sides[i] = BDouble.encode(widths[i]) + " " + brushes[i].encodeToString();
    if (sides[0].equals(sides[1]) && sides[0].equals(sides[2]) && sides[0].equals(sides[3])) return sides[0];
    return "top(" + sides[0] + ") right(" + sides[1] + ") bottom(" + sides[2] + ") left(" + sides[3] + ")";
  }

  public BObject decodeFromString(String s)
  {
    s = s.trim();
    if (s.equals("null")) return NULL;
    if (!s.startsWith("top("))
    {
      int sp = s.indexOf(' ');
      return make(Double.parseDouble(s.substring(0, sp)), (BBrush)BBrush.NULL.decodeFromString(s.substring(sp + 1)));
    }
    double[] widths = new double[4];
    BBrush[] brushes = new BBrush[4];
    String[] parts = s.split("\\)\\s*");
    for (int i = 0; i < 4; ++i)
    {
      String side = parts[i].substring(parts[i].indexOf('(') + 1).trim();
      int sp = side.indexOf(' ');
      widths[i] = Double.parseDouble(side.substring(0, sp));
      brushes[i] = (BBrush)BBrush.NULL.decodeFromString(side.substring(sp + 1));
    }
    return new BBorder(widths, brushes);
  }

  public static final BBorder NULL = make(0, BBrush.NULL);
  public static final BBorder DEFAULT = NULL;
  /** No border. */
  public static final BBorder none = NULL;
  /** A sunken one-pixel border. */
  public static final BBorder inset = make(1, javax.baja.gx.BColor.gray.toBrush());

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BBorder.class);

  private final double[] widths;
  public final BBrush topBrush;
  public final BBrush rightBrush;
  public final BBrush bottomBrush;
  public final BBrush leftBrush;
}
