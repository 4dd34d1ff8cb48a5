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
    return make(width, SOLID, brush);
  }

  /** The same width, style (one of the style constants) and brush on every side. */
  public static BBorder make(double width, int style, BBrush brush)
  {
    return make(width, style, brush, width, style, brush, width, style, brush, width, style, brush);
  }

  /** Each side's width, style and brush: top, right, bottom, left. */
  public static BBorder make(double tw, int ts, BBrush tb, double rw, int rs, BBrush rb,
                             double bw, int bs, BBrush bb, double lw, int ls, BBrush lb)
  {
    return new BBorder(new double[] { tw, rw, bw, lw }, new int[] { ts, rs, bs, ls }, new BBrush[] { tb, rb, bb, lb });
  }

  /** A border from its encoding. */
  public static BBorder make(String s)
  {
    return (BBorder)NULL.decodeFromString(s);
  }

  private BBorder(double[] widths, int[] styles, BBrush[] brushes)
  {
    this.widths = widths;
    this.styles = styles;
    topWidth = widths[0];
    rightWidth = widths[1];
    bottomWidth = widths[2];
    leftWidth = widths[3];
    topStyle = styles[0];
    rightStyle = styles[1];
    bottomStyle = styles[2];
    leftStyle = styles[3];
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
    for (int i = 0; i < 4; ++i)
      sides[i] = BDouble.encode(widths[i]) + (styles[i] == SOLID ? "" : " " + STYLES[styles[i]]) + " " + brushes[i].encode();
    if (sides[0].equals(sides[1]) && sides[0].equals(sides[2]) && sides[0].equals(sides[3])) return sides[0];
    return "top(" + sides[0] + ") right(" + sides[1] + ") bottom(" + sides[2] + ") left(" + sides[3] + ")";
  }

  public BObject decodeFromString(String s)
  {
    s = s.trim();
    if (s.equals("null")) return NULL;
    double[] widths = new double[4];
    int[] styles = new int[4];
    BBrush[] brushes = new BBrush[4];
    String[] parts = s.startsWith("top(") ? s.split("\\)\\s*") : new String[] { s, s, s, s };
    for (int i = 0; i < 4; ++i)
    {
      String side = parts[i].substring(parts[i].indexOf('(') + 1).trim();
      int sp = side.indexOf(' ');
      widths[i] = Double.parseDouble(side.substring(0, sp));
      String rest = side.substring(sp + 1).trim();
      int sp2 = rest.indexOf(' ');
      int style = sp2 < 0 ? -1 : java.util.Arrays.asList(STYLES).indexOf(rest.substring(0, sp2));
      styles[i] = style < 0 ? SOLID : style;
      brushes[i] = (BBrush)BBrush.NULL.decodeFromString(style < 0 ? rest : rest.substring(sp2 + 1));
    }
    return new BBorder(widths, styles, brushes);
  }

  public static final BBorder NULL = make(0, BBrush.NULL);
  public static final BBorder DEFAULT = NULL;
  /** No border. */
  public static final BBorder none = NULL;
  /** A sunken one-pixel border. */
  public static final BBorder inset = make(1, javax.baja.gx.BColor.gray.toBrush());
  /** A solid one-pixel border. */
  public static final BBorder solid = make(1, javax.baja.gx.BColor.black.toBrush());

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BBorder.class);

  /** The side styles, as the ordinals of their names in STYLES. */
  public static final int NONE = 0, SOLID = 1, DOTTED = 2, DASHED = 3, GROOVE = 4, RIDGE = 5, INSET = 6, OUTSET = 7;
  private static final String[] STYLES = { "none", "solid", "dotted", "dashed", "groove", "ridge", "inset", "outset" };

  private final double[] widths;
  private final int[] styles;
  public final double topWidth;
  public final double rightWidth;
  public final double bottomWidth;
  public final double leftWidth;
  public final int topStyle;
  public final int rightStyle;
  public final int bottomStyle;
  public final int leftStyle;
  public final BBrush topBrush;
  public final BBrush rightBrush;
  public final BBrush bottomBrush;
  public final BBrush leftBrush;
}
