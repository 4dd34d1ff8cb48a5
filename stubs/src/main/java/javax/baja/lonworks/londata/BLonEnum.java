// Stand-in for the LonWorks driver's enum data element (driver module absent): an enum value, encoded as its ordinal.
package javax.baja.lonworks.londata;

import java.io.IOException;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BDynamicEnum;
import javax.baja.sys.BEnum;
import javax.baja.sys.BObject;
import javax.baja.sys.BSimple;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
public final class BLonEnum
  extends BSimple
{
  public static final BLonEnum DEFAULT = new BLonEnum(BDynamicEnum.DEFAULT);

  public static BLonEnum make(BEnum e) { return new BLonEnum(e); }

  private BLonEnum(BEnum e) { this.value = e; }

  public BEnum getEnum() { return value; }

  public String encodeToString() { return String.valueOf(value.getOrdinal()); }

  public BObject decodeFromString(String s)
    throws IOException
  {
    try
    {
      return make(BDynamicEnum.make(Integer.parseInt(s.trim())));
    }
    catch (RuntimeException e)
    {
      throw new IOException("Invalid enum: " + s);
    }
  }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BLonEnum.class);

  private final BEnum value;
}
