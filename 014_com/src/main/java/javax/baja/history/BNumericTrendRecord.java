package javax.baja.history;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.status.BStatus;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BNumericTrendRecord holds a numeric value, stored in single precision.
 */
@NiagaraType
public class BNumericTrendRecord
  extends BTrendRecord
{
  public static final Property value = newProperty(0, 0.0, null);

  public double getValue() { return getDouble(value); }
  public void setValue(double v) { setDouble(value, v, null); }

  /** Sets the timestamp, value and status. */
  public BNumericTrendRecord set(BAbsTime timestamp, double value, BStatus status)
  {
    // Returns this so that a record can be filled and passed on in one expression.
    setTimestamp(timestamp);
    setValue(value);
    setStatus(status);
    return this;
  }

  @Override
  protected void doWriteTrend(DataOutput out)
    throws IOException
  {
    // Narrowed to a four-byte float, which keeps the record fixed size; e.g. 123456789.0 reads
    // back as 123456792.0.
    out.writeFloat((float)getValue());
  }

  @Override
  protected void doReadTrend(DataInput in)
    throws IOException
  {
    setValue(in.readFloat());
  }

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BNumericTrendRecord.class);
}
