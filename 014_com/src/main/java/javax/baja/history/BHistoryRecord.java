package javax.baja.history;

import java.io.ByteArrayOutputStream;
import java.io.DataInput;
import java.io.DataOutput;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BStruct;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BHistoryRecord is one timestamped entry of a history.  Records are
 * stored in their binary form: the timestamp's millis, then the fields
 * of the subclass.
 */
@NiagaraType
public abstract class BHistoryRecord
  extends BStruct
  implements BIHistoryRecordSet
{
  public static final Property timestamp = newProperty(0, BAbsTime.DEFAULT, null);

  public BAbsTime getTimestamp() { return (BAbsTime)get(timestamp); }
  public void setTimestamp(BAbsTime v) { set(timestamp, v, null); }

////////////////////////////////////////////////////////////////
// Storage
////////////////////////////////////////////////////////////////

  /** True when every record of this type takes the same number of bytes. */
  public boolean isFixedSize() { return true; }

  /** The number of bytes of the binary form. */
  public int getRecordSize()
  {
    // Sizes the record by writing it to a buffer, so for types that are not fixed size the result
    // follows this record's values.
    try
    {
      ByteArrayOutputStream bytes = new ByteArrayOutputStream();
      write(new DataOutputStream(bytes));
      return bytes.size();
    }
    catch (IOException e)
    {
      // Rethrown as HistoryException, which needs no throws clause here.
      throw new HistoryException(e.toString());
    }
  }

  public final void write(DataOutput out)
    throws IOException
  {
    // Timestamp first, as eight bytes of millis; read must take the fields back in the same order
    // write puts them.
    out.writeLong(getTimestamp().getMillis());
    doWrite(out);
  }

  /**
   * Fills this record in place and returns it, so one instance can be reused for each record read.
   */
  public final BHistoryRecord read(DataInput in)
    throws IOException
  {
    setTimestamp(BAbsTime.make(in.readLong()));
    doRead(in);
    return this;
  }

  protected abstract void doWrite(DataOutput out) throws IOException;

  protected abstract void doRead(DataInput in) throws IOException;

  /** The timestamp, then each other field as name=value. */
  @Override
  public String toString(Context cx)
  {
    StringBuilder s = new StringBuilder(getTimestamp().encodeToString());
    // Fields appear in the order getPropertiesArray gives them.
    for (Property p : getPropertiesArray())
      if (p != timestamp) s.append(' ').append(p.getName()).append('=').append(get(p).toString(cx));
    return s.toString();
  }

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BHistoryRecord.class);
}
