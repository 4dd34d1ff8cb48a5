package javax.baja.history;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.status.BStatus;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BTrendRecord is a record of a sampled value with its status.  The
 * status bits are stored after the timestamp, then the trend value.
 */
@NiagaraType
public abstract class BTrendRecord
  extends BHistoryRecord
{
  public static final Property status = newProperty(0, BStatus.DEFAULT, null);

  public BStatus getStatus() { return (BStatus)get(status); }
  public void setStatus(BStatus v) { set(status, v, null); }

  /** The property that holds the trend value. */
  public Property getValueProperty() { return getProperty("value"); }

  /** The record's trend flags; the records of this store keep none. */
  public BTrendFlags getTrendFlags() { return BTrendFlags.DEFAULT; }

  @Override
  protected final void doWrite(DataOutput out)
    throws IOException
  {
    // Status bits as four bytes right after the timestamp, then the value; doRead takes them back
    // in the same order.
    out.writeInt(getStatus().getBits());
    doWriteTrend(out);
  }

  @Override
  protected final void doRead(DataInput in)
    throws IOException
  {
    setStatus(BStatus.make(in.readInt()));
    doReadTrend(in);
  }

  protected abstract void doWriteTrend(DataOutput out) throws IOException;

  protected abstract void doReadTrend(DataInput in) throws IOException;

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BTrendRecord.class);
}
