// Stand-in for the LonWorks driver's boolean data element (driver module absent): its value.
package javax.baja.lonworks.londata;

import java.io.IOException;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BObject;
import javax.baja.sys.BSimple;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
public final class BLonBoolean
  extends BSimple
{
  public static final BLonBoolean DEFAULT = new BLonBoolean(false);

  public static BLonBoolean make(boolean v) { return new BLonBoolean(v); }

  private BLonBoolean(boolean v)
  {
    this.value = v;
  }

  public boolean getBoolean() { return value; }

  public String encodeToString() { return String.valueOf(value); }

  public BObject decodeFromString(String s)
    throws IOException
  {
    try
    {
      return make(Boolean.parseBoolean(s));
    }
    catch (RuntimeException e)
    {
      throw new IOException("Invalid boolean: " + s);
    }
  }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BLonBoolean.class);

  private final boolean value;
}
