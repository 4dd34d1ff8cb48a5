// Stand-in for the LonWorks driver's biginteger data element (driver module absent): its value and whether it is the invalid value.
package javax.baja.lonworks.londata;

import java.io.IOException;

import java.math.BigInteger;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BObject;
import javax.baja.sys.BSimple;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
public final class BLonBigInteger
  extends BSimple
{
  public static final BLonBigInteger DEFAULT = new BLonBigInteger(BigInteger.ZERO, false);

  public static BLonBigInteger make(BigInteger v, boolean invalid) { return new BLonBigInteger(v, invalid); }

  private BLonBigInteger(BigInteger v, boolean invalid)
  {
    this.value = v;
    this.invalid = invalid;
  }

  public BigInteger getBigInteger() { return value; }

  public boolean isInvalid() { return invalid; }

  public String encodeToString() { return (invalid ? "!" : "") + value; }

  public BObject decodeFromString(String s)
    throws IOException
  {
    try
    {
      boolean inv = s.startsWith("!");
      if (inv) s = s.substring(1);
      return make(new BigInteger(s), inv);
    }
    catch (RuntimeException e)
    {
      throw new IOException("Invalid biginteger: " + s);
    }
  }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BLonBigInteger.class);

  private final BigInteger value;
  private final boolean invalid;
}
