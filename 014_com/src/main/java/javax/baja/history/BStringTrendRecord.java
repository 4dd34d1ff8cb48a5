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

/** A trend record of a string value; its size follows the text. */
@NiagaraType
public class BStringTrendRecord
  extends BTrendRecord
{
  public static final Property value = newProperty(0, "", null);
  public String getValue() { return getString(value); }
  public void setValue(String v) { setString(value, v, null); }

  public BStringTrendRecord set(BAbsTime timestamp, String value, BStatus status)
  {
    setTimestamp(timestamp);
    setValue(value);
    setStatus(status);
    return this;
  }

  @Override
  public boolean isFixedSize() { return false; }

  @Override
  protected void doWriteTrend(DataOutput out)
    throws IOException
  {
    // writeUTF puts a two-byte length before the modified UTF-8 bytes; text longer than 65535
    // encoded bytes throws UTFDataFormatException.
    out.writeUTF(getValue());
  }

  @Override
  protected void doReadTrend(DataInput in)
    throws IOException
  {
    setValue(in.readUTF());
  }

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BStringTrendRecord.class);
}
