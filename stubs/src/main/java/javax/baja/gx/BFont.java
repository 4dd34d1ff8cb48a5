// Stand-in for the graphics module's font value (gx module absent): "size name" measured with the JDK's font metrics.
package javax.baja.gx;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.image.BufferedImage;

import javax.baja.sys.BDouble;
import javax.baja.sys.BObject;
import javax.baja.sys.BSimple;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class BFont
  extends BSimple
{
  /** The font of an encoded form such as "12pt Dialog". */
  public static BFont make(String encoded) { return (BFont)NULL.decodeFromString(encoded); }

  public static BFont make(String name, double size)
  {
    return new BFont(name, size);
  }

  /** The font with a style: 0 plain, 1 bold, 2 italic (as in java.awt.Font); the style is not encoded. */
  public static BFont make(String name, double size, int style)
  {
    BFont f = new BFont(name, size);
    f.style = style;
    return f;
  }
  private int style;

  private BFont(String name, double size)
  {
    this.name = name;
    this.size = size;
  }

  public String getName() { return name; }
  public double getSize() { return size; }
  public boolean isNull() { return name == null; }

  public double getHeight() { return metrics().getHeight(); }
  public double getDescent() { return metrics().getDescent(); }
  public double getAscent() { return metrics().getAscent(); }
  public double width(String s) { return metrics().stringWidth(s); }

  private FontMetrics metrics()
  {
    if (metrics == null)
    {
      Font f = new Font(isNull() ? Font.DIALOG : name, style, (int)Math.round(isNull() ? 12 : size));
      metrics = new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB).createGraphics().getFontMetrics(f);
    }
    return metrics;
  }

  public String encodeToString()
  {
    return isNull() ? "null" : BDouble.encode(size) + "pt " + name;
  }

  public BObject decodeFromString(String s)
  {
    s = s.trim();
    if (s.equals("null")) return NULL;
    // "[bold] [italic] <size>pt <name>"
    int style = 0;
    double size = 12;
    StringBuilder name = new StringBuilder();
    for (String t : s.split("\\s+"))
    {
      if (t.equals("bold")) style |= Font.BOLD;
      else if (t.equals("italic")) style |= Font.ITALIC;
      else if (name.length() == 0 && t.endsWith("pt") && t.length() > 2) size = Double.parseDouble(t.substring(0, t.length() - 2));
      else name.append(name.length() == 0 ? "" : " ").append(t);
    }
    return make(name.length() == 0 ? Font.DIALOG : name.toString(), size, style);
  }

  public static final BFont NULL = new BFont(null, 0);
  public static final BFont DEFAULT = NULL;

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BFont.class);

  private final String name;
  private final double size;
  private transient FontMetrics metrics;
}
