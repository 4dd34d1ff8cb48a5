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
    // The style must be one of the constants NONE to OUTSET, because encoding indexes STYLES with
    // it.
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
    // Decoding does not depend on the instance, so NULL serves as the decoder.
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
    // The check is by identity: another border with equal sides encodes its sides, not "null".
    if (this == NULL) return "null";
    String[] sides = new String[4];
    BBrush[] brushes = { topBrush, rightBrush, bottomBrush, leftBrush };
    for (int i = 0; i < 4; ++i)
      sides[i] = BDouble.encode(widths[i]) + (styles[i] == SOLID ? "" : " " + STYLES[styles[i]]) + " " + brushes[i].encode();
    // When all four sides agree, the short form is written, which decoding spreads to every side
    // again.
    if (sides[0].equals(sides[1]) && sides[0].equals(sides[2]) && sides[0].equals(sides[3])) return sides[0];
    return "top(" + sides[0] + ") right(" + sides[1] + ") bottom(" + sides[2] + ") left(" + sides[3] + ")";
  }

  /**
   * Decodes "w [style] brush" for every side, or "top(..) right(..) bottom(..) left(..)" where a
   * side left out has none; within a side the width (1 or 1px), the style and the brush may each
   * be left out, for 1, solid and black.
   */
  public BObject decodeFromString(String s)
  {
    s = s.trim();
    if (s.equals("null")) return NULL;
    double[] widths = new double[4];
    // In the by-side form, a side not named keeps width 0, NONE and BBrush.NULL.
    int[] styles = { NONE, NONE, NONE, NONE };
    BBrush[] brushes = { BBrush.NULL, BBrush.NULL, BBrush.NULL, BBrush.NULL };
    // The by-side form is recognised only when the string starts with a side name followed by '('.
    boolean bySide = s.matches("(?s)(top|right|bottom|left)\\s*\\(.*");
    for (int i = 0; i < 4 && !bySide; ++i) decodeSide(s, i, widths, styles, brushes);
    for (int i = 0, open; bySide && (open = s.indexOf('(', i)) >= 0; )
    {
      // The side name is the text between the previous group's ')' and this '('; an unknown name
      // fails.
      int side = java.util.Arrays.asList(SIDES).indexOf(s.substring(i, open).trim());
      if (side < 0) throw new IllegalArgumentException("Not a border: " + s);
      int close = open;
      // Depth counting keeps nested parentheses in the brush inside the group. The loop ends with
      // close one past the matching ')'.
      for (int depth = 0; close < s.length() && (close == open || depth > 0); close++)
        depth += s.charAt(close) == '(' ? 1 : s.charAt(close) == ')' ? -1 : 0;
      decodeSide(s.substring(open + 1, close - 1), side, widths, styles, brushes);
      i = close;
    }
    return new BBorder(widths, styles, brushes);
  }

  private static void decodeSide(String side, int i, double[] widths, int[] styles, BBrush[] brushes)
  {
    String rest = side.trim();
    String word = rest.split("\\s+")[0];
    // The width is 1 unless the first word is a number; "2px" and "2" both give 2. An empty side,
    // as in "top()", gives 1, solid and black.
    widths[i] = 1;
    if (word.matches("[0-9.]+(px)?"))
    {
      widths[i] = Double.parseDouble(word.replace("px", ""));
      rest = rest.substring(word.length()).trim();
      word = rest.split("\\s+")[0];
    }
    int style = java.util.Arrays.asList(STYLES).indexOf(word);
    // A word that is not a style name is taken as the start of the brush, and the style stays
    // solid.
    styles[i] = style < 0 ? SOLID : style;
    if (style >= 0) rest = rest.substring(word.length()).trim();
    brushes[i] = rest.isEmpty() ? javax.baja.gx.BColor.black.toBrush() : (BBrush)BBrush.NULL.decodeFromString(rest);
  }

  /**
   * Width 0 on every side; it encodes as "null".
   */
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
  /**
   * The style constants are indexes into this array, so the two must stay in the same order.
   */
  private static final String[] STYLES = { "none", "solid", "dotted", "dashed", "groove", "ridge", "inset", "outset" };
  private static final String[] SIDES = { "top", "right", "bottom", "left" };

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
