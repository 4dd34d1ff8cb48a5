package javax.baja.ui;

import com.tridium.gx.parser.Parser;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BDouble;
import javax.baja.sys.BObject;
import javax.baja.sys.BSimple;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BLayout represents the layout information used by a widget
 * to position and size itself within its parent layout.
 */
@NiagaraType
public final class BLayout extends BSimple {
  
  /**
   * Make an absolute layout.
   */
  public static BLayout makeAbs(double x, double y, double w, double h)
  {
    return make(x, ABS, y, ABS, w, ABS, h, ABS);
  }
  
  /**
   * Make layout with the specified x, y, w, h and units.
   */
  public static BLayout make(
    double x, int xUnit, double y, int yUnit,
    double w, int wUnit, double h, int hUnit)
  {
    // x and y may only be ABS or PERCENT; PREF is allowed only for width and height, matching what
    // make(String) accepts.
    if (!isXY(xUnit) || !isXY(yUnit) || !isWH(wUnit) || !isWH(hUnit)) 
      throw new IllegalArgumentException();
    
    BLayout layout = new BLayout();    
    layout.x = x;
    layout.y = y;
    layout.w = w;
    layout.h = h;
    layout.xUnit = xUnit;
    layout.yUnit = yUnit;
    layout.wUnit = wUnit;
    layout.hUnit = hUnit;
    return layout;
  }
  
  static boolean isXY(int unit) { return unit==ABS || unit==PERCENT; }
  static boolean isWH(int unit) { return unit==ABS || unit==PERCENT || unit==PREF; }
  
  /**
   * Parse a layout from a string.
   */
  public static BLayout make(String s)
  {
    try
    {
      Parser p = new Parser(s);
      BLayout layout = new BLayout();
      
      // special case
      if (p.cur.id("fill")) return FILL;
      
      // x
      layout.x = p.cur.num;
      // The number is read before its unit is checked; for a "pref" token the stored value is
      // whatever num holds, and encodeToString never writes w or h back out when the unit is PREF.
      if (p.cur.num()) layout.xUnit = ABS;
      else if (p.cur.dimen("%")) layout.xUnit = PERCENT;
      else throw new Exception();
      // Order matters: consume the value token, then require a separator, then read the next
      // value; match(2) is expected to reject anything else.
      p.consume();
      // expect the separator token
      p.match(2);

      // y
      layout.y = p.cur.num;
      if (p.cur.num()) layout.yUnit = ABS;
      else if (p.cur.dimen("%")) layout.yUnit = PERCENT;
      else throw new Exception();
      p.consume();
      p.match(2);

      // width
      layout.w = p.cur.num;
      if (p.cur.num()) layout.wUnit = ABS;
      else if (p.cur.dimen("%")) layout.wUnit = PERCENT;
      else if (p.cur.id("pref")) layout.wUnit = PREF;
      else throw new Exception();
      p.consume();
      p.match(2);

      // height
      layout.h = p.cur.num;
      // No consume or match follows the height, so any text after the fourth value is not checked
      // here.
      if (p.cur.num()) layout.hUnit = ABS;
      else if (p.cur.dimen("%")) layout.hUnit = PERCENT;
      else if (p.cur.id("pref")) layout.hUnit = PREF;
      else throw new Exception();
      
      return layout;
    }
    catch (Exception e)
    {
      throw new IllegalArgumentException(s);
    }        
  }
  
  private BLayout() {}
  
  /**
   * Get the x coordinate in the coordinates units.
   */
  public double getX() { return x; }

  /**
   * Get the y coordinate in the coordinates units.
   */
  public double getY() { return y; }
  
  /**
   * Get the width in the coordinates units.
   */
  public double getWidth() { return w; }

  /**
   * Get the height in the coordinates units.
   */
  public double getHeight() { return h; }

  /**
   * Get the x coordinate unit ({@link #ABS abs} or 
   * {@link #PERCENT percent}).
   */
  public int getXUnit() { return xUnit; }

  /**
   * Get the y coordinate unit ({@link #ABS abs} or 
   * {@link #PERCENT percent}).
   */
  public int getYUnit() { return yUnit; }
  
  /**
   * Get the width unit ({@link #ABS abs}, {@link #PERCENT percent}, 
   * or {@link #PREF pref}).
   */
  public int getWidthUnit() { return wUnit; }

  /**
   * Get the height unit ({@link #ABS abs}, {@link #PERCENT percent}, 
   * or {@link #PREF pref}).
   */
  public int getHeightUnit() { return hUnit; }
  
  public int hashCode()
  {
    // Raw bits are hashed, so 0.0 and -0.0 hash differently even though equals, which uses ==,
    // treats them as equal.
    long bits = 23 + Double.doubleToRawLongBits(x);
    bits = bits * 37 + Double.doubleToRawLongBits(y);
    bits = bits * 37 + Double.doubleToRawLongBits(w);
    bits = bits * 37 + Double.doubleToRawLongBits(h);
    bits = bits * 37 + xUnit;
    bits = bits * 37 + yUnit;
    bits = bits * 37 + wUnit;
    bits = bits * 37 + hUnit;
    // Folds the 64-bit accumulator into an int by XOR-ing its high and low halves.
    return (int)(bits >>> 32) ^ (int)bits;
  }  

  public boolean equals(Object obj)
  {
    if (obj instanceof BLayout)
    {
      BLayout other = (BLayout)obj;
      // Comparison uses ==, so a layout holding NaN never equals itself.
      return x == other.x && y == other.y && w == other.w && h == other.h &&
             xUnit == other.xUnit && yUnit == other.yUnit &&
             wUnit == other.wUnit && hUnit == other.hUnit;
    }
    return false;
  }

  public void encode(DataOutput out) 
    throws IOException
  {
    // The binary form is just the string form, so encode and decode share one format.
    out.writeUTF(encodeToString());
  }

  public BObject decode(DataInput in) 
    throws IOException
  {
    return make(in.readUTF());
  }

  public String encodeToString()
  {
    // The encoded form is cached in string on first use; the fields must not change after
    // construction or the cache goes stale.
    if (string == null)
    {
      // FILL is encoded as the keyword rather than "0,0,100%,100%", and make(String) maps "fill"
      // back to the same FILL instance, so the round trip keeps identity.
      if (this == FILL) return "fill";
      StringBuilder s = new StringBuilder();
      // Produces text like "10,20%,pref,50" that make(String) parses back.
      s.append(BDouble.encode(x));
      if (xUnit == PERCENT) s.append('%');
      s.append(',');
      s.append(BDouble.encode(y));
      if (yUnit == PERCENT) s.append('%');
      s.append(',');
      if (wUnit == PREF) s.append("pref");
      else
      {
        s.append(BDouble.encode(w));
        if (wUnit == PERCENT) s.append('%');
      }
      s.append(',');
      if (hUnit == PREF) s.append("pref");
      else
      {
        s.append(BDouble.encode(h));
        if (hUnit == PERCENT) s.append('%');
      }
      string = s.toString();
    }
    return string;
  }

  public BObject decodeFromString(String s) 
    throws IOException
  {
    return make(s);
  }

//////////////////////////////////////////////////////////////////
// Fields
//////////////////////////////////////////////////////////////////

  /**
   * The x coordinat is an absolute coordinate in parent's coordinate system.
   */
  public static final int ABS = 0;

  /**
   * The x coordinat is a relative percentage of parent's width.
   */
  public static final int PERCENT = 1;

  /**
   * The width or height is the components preferred size using
   * the packing and flex properties.
   */
  public static final int PREF = 2;

  /**
   * Return the layout which fills parent (0,0,100%,100%).
   */                                     
  public static final BLayout FILL = make(0, ABS, 0, ABS, 100, PERCENT, 100, PERCENT);

  /**
   * Default is {@link #FILL}.
   */
  public static final BLayout DEFAULT = FILL;

  public static final Type TYPE = Sys.loadType(BLayout.class);
  public Type getType() { return TYPE; }

  double x;
  double y;
  double w;
  double h;
  int xUnit;
  int yUnit;
  int wUnit;
  int hUnit;
  String string;

}
