// Stand-in for the LonWorks driver's double data element (driver module absent): its value.
package javax.baja.lonworks.londata;

import java.io.IOException;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BObject;
import javax.baja.sys.BSimple;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
public final class BLonDouble
  extends BSimple
{
  public static final BLonDouble DEFAULT = new BLonDouble(0d);

  public static BLonDouble make(double v) { return new BLonDouble(v); }

  private BLonDouble(double v)
  {
    this.value = v;
  }

  public double getDouble() { return value; }

  public String encodeToString() { return String.valueOf(value); }

  public BObject decodeFromString(String s)
    throws IOException
  {
    try
    {
      return make(Double.parseDouble(s));
    }
    catch (RuntimeException e)
    {
      throw new IOException("Invalid double: " + s);
    }
  }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BLonDouble.class);

  private final double value;
}
