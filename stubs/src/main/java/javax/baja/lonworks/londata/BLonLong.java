// Stand-in for the LonWorks driver's long data element (driver module absent): its value and whether it is the invalid value.
package javax.baja.lonworks.londata;

import java.io.IOException;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BObject;
import javax.baja.sys.BSimple;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
public final class BLonLong
  extends BSimple
{
  public static final BLonLong DEFAULT = new BLonLong(0L, false);

  public static BLonLong make(long v, boolean invalid) { return new BLonLong(v, invalid); }

  private BLonLong(long v, boolean invalid)
  {
    this.value = v;
    this.invalid = invalid;
  }

  public long getLong() { return value; }

  public boolean isInvalid() { return invalid; }

  public String encodeToString() { return (invalid ? "!" : "") + value; }

  public BObject decodeFromString(String s)
    throws IOException
  {
    try
    {
      boolean inv = s.startsWith("!");
      if (inv) s = s.substring(1);
      return make(Long.parseLong(s), inv);
    }
    catch (RuntimeException e)
    {
      throw new IOException("Invalid long: " + s);
    }
  }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BLonLong.class);

  private final long value;
  private final boolean invalid;
}
