// Stand-in for the LonWorks driver's float data element (driver module absent): its value.
package javax.baja.lonworks.londata;

import java.io.IOException;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BObject;
import javax.baja.sys.BSimple;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
public final class BLonFloat
  extends BSimple
{
  public static final BLonFloat DEFAULT = new BLonFloat(0f);

  public static BLonFloat make(float v) { return new BLonFloat(v); }

  private BLonFloat(float v)
  {
    this.value = v;
  }

  public float getFloat() { return value; }

  public String encodeToString() { return String.valueOf(value); }

  public BObject decodeFromString(String s)
    throws IOException
  {
    try
    {
      return make(Float.parseFloat(s));
    }
    catch (RuntimeException e)
    {
      throw new IOException("Invalid float: " + s);
    }
  }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BLonFloat.class);

  private final float value;
}
