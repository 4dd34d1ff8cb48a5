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
 * BBooleanTrendRecord holds a boolean value.
 */
@NiagaraType
public class BBooleanTrendRecord
  extends BTrendRecord
{
  public static final Property value = newProperty(0, false, null);
  public boolean getValue() { return getBoolean(value); }
  public void setValue(boolean v) { setBoolean(value, v, null); }

  /** Sets the timestamp, value and status. */
  public BBooleanTrendRecord set(BAbsTime timestamp, boolean value, BStatus status)
  {
    setTimestamp(timestamp);
    setValue(value);
    setStatus(status);
    return this;
  }

  @Override
  protected void doWriteTrend(DataOutput out)
    throws IOException
  {
    // Writes one byte; doReadTrend must read back exactly what is written here.
    out.writeBoolean(getValue());
  }

  @Override
  protected void doReadTrend(DataInput in)
    throws IOException
  {
    setValue(in.readBoolean());
  }

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BBooleanTrendRecord.class);
}
