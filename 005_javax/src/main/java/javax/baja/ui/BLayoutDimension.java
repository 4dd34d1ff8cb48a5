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
 * BLayoutDimension models a layout constraint in terms of
 * a numeric value and a width/height dimension.
 */
@NiagaraType
public final class BLayoutDimension
  extends BSimple
{

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BLayoutDimension.class);

////////////////////////////////////////////////////////////////
// Factory
////////////////////////////////////////////////////////////////
   
  /**
   * Construct a BLayoutDimension with the specified number and
   * width/height units.
   */
  public static BLayoutDimension make(double value, int unit)
  {
    // Only ABS, PERCENT and PREF are accepted, so every instance built here has a unit that
    // encodeToString can write out and make(String) can read back.
    if (!isWH(unit))
      throw new IllegalArgumentException("Unit is unknown: " + unit);

    BLayoutDimension layout = new BLayoutDimension();
    layout.value = value;
    layout.unit = unit;
    return layout;
  }
  
  /**
   * Construct an absolute layout dimension..
   */
  public static BLayoutDimension makeAbs(double value)
  {
    return make(value, ABS);
  }
  
  static boolean isWH(int unit)
  {
    return unit == ABS || unit == PERCENT || unit == PREF;
  }

  /**
   * Decode a BLayoutDimension from a string.
   */
  public static BLayoutDimension make(String s)
  {
    try
    {
      Parser parser = new Parser(s);
      BLayoutDimension layout = new BLayoutDimension();
      // The number is taken before the token kind is tested; for "pref" it holds whatever the
      // parser left there, so equality on PREF values depends on that.
      layout.value = parser.cur.num;
      // The tests run in order: a bare number is ABS, a number followed by "%" is PERCENT, and the
      // identifier "pref" is PREF; anything else is rejected.
      if (parser.cur.num())
        layout.unit = ABS;
      else if (parser.cur.dimen("%"))
        layout.unit = PERCENT;
      else if (parser.cur.id("pref"))
        layout.unit = PREF;
      else
        throw new Exception();
      return layout;
    }
    catch(Exception e)
    {
      // Every parse failure, including an exception from the parser itself, is reported as
      // IllegalArgumentException carrying the input text.
      throw new IllegalArgumentException(s);
    }
  }
  
  /**
   * The constructor is private so that every instance goes through a factory that checks or parses
   * the unit.
   */
  private BLayoutDimension() {}

////////////////////////////////////////////////////////////////
// Access
////////////////////////////////////////////////////////////////
  
  /**
   * Get the numeric value of this dimension constraint.
   */
  public double getValue() { return value; }
  
  /**
   * Get the unit of this dimension constraint.
   * Valid values are ABS, PERCENT, and PREF.
   */
  public int getUnit() { return unit; }

////////////////////////////////////////////////////////////////
// Object
////////////////////////////////////////////////////////////////
  
  /**
   * Hash code.
   */
  public int hashCode()
  {
    long hash = (long)23;
    // The raw bits are used to match equals, which compares value with ==; note that 0.0 and -0.0
    // compare equal there but hash differently.
    hash += Double.doubleToRawLongBits(value);
    hash *= 37;
    hash += (long)unit;
    // The upper and lower 32 bits are folded together so both halves of the double's bits affect
    // the int result.
    return (int)(hash >>> 32) ^ (int)hash;
  }

  /**
   * Equality.
   */
  public boolean equals(Object object)
  {
    if (object instanceof BLayoutDimension)
    {
      BLayoutDimension o = (BLayoutDimension)object;
      // For doubles, == treats NaN as unequal to itself, so a dimension whose value is NaN never
      // equals another.
      return value == o.value && unit == o.unit;
    }
    return false;
  }

////////////////////////////////////////////////////////////////
// Codec
////////////////////////////////////////////////////////////////

  public void encode(DataOutput out) throws IOException
  {
    // The binary form is just the string form, so both codecs share one format and one parser.
    out.writeUTF(encodeToString());
  }

  public BObject decode(DataInput in)
    throws IOException
  {
    return make(in.readUTF());
  }

  public String encodeToString()
  {
    // The encoded text is built once and cached; this is valid because value and unit are only set
    // by the factories.
    if (string == null)
    {
      StringBuilder s = new StringBuilder();

      // PREF is written without its number, so its value does not survive a round trip through the
      // string form.
      if (unit == PREF)
      {
        s.append("pref");
      }
      else
      {
        s.append(BDouble.encode(value));
        if (unit == PERCENT) s.append('%');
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

  private String string;

////////////////////////////////////////////////////////////////
// Fields
////////////////////////////////////////////////////////////////

  public static final BLayoutDimension DEFAULT = make(0.0, BLayoutDimension.ABS);

  /**
   * Dimension constraint is absolute
   */
  public static final int ABS = 0;
  
  /**
   * Dimension constraint is percentage of
   * parent width or height.
   */
  public static final int PERCENT = 1;
  
  /**
   * Dimension constraint is the preferred
   * width/height.
   */
  public static final int PREF = 2;
  
////////////////////////////////////////////////////////////////
// Attributes
////////////////////////////////////////////////////////////////

  private double value;
  private int unit;
}
