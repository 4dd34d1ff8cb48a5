// Stand-in for the LonWorks driver's integer data element (driver module absent): its value.
package javax.baja.lonworks.londata;

import java.io.IOException;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BObject;
import javax.baja.sys.BSimple;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
public final class BLonInteger
  extends BSimple
{
  public static final BLonInteger DEFAULT = new BLonInteger(0);

  public static BLonInteger make(int v) { return new BLonInteger(v); }

  private BLonInteger(int v)
  {
    this.value = v;
  }

  public int getInt() { return value; }

  public String encodeToString() { return String.valueOf(value); }

  public BObject decodeFromString(String s)
    throws IOException
  {
    try
    {
      return make(Integer.parseInt(s));
    }
    catch (RuntimeException e)
    {
      throw new IOException("Invalid integer: " + s);
    }
  }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BLonInteger.class);

  private final int value;
}
