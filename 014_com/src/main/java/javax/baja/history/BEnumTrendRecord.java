package javax.baja.history;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BDynamicEnum;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BEnumTrendRecord holds an enum value, stored as its ordinal.
 */
@NiagaraType
public class BEnumTrendRecord
  extends BTrendRecord
{
  /**
   * Only the ordinal is stored, so every record of this type has the same size.
   */
  public static final Property value = newProperty(0, BDynamicEnum.DEFAULT, null);
  public BDynamicEnum getValue() { return (BDynamicEnum)get(value); }
  public void setValue(BDynamicEnum v) { set(value, v, null); }

  @Override
  protected void doWriteTrend(DataOutput out)
    throws IOException
  {
    // Four bytes of ordinal after the status; the enum's range is not written.
    out.writeInt(getValue().getOrdinal());
  }

  @Override
  protected void doReadTrend(DataInput in)
    throws IOException
  {
    // Rebuilds the enum from the ordinal alone.
    setValue(BDynamicEnum.make(in.readInt()));
  }

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BEnumTrendRecord.class);
}
