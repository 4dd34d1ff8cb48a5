package com.tridium.alarm;

import java.io.DataOutput;
import java.io.IOException;
import java.io.OutputStream;

import javax.baja.alarm.BAlarmRecord;
import javax.baja.collection.BITable;

/**
 * AlarmOutput writes a stream of alarm records, each flagged by a leading true, ended by false.
 */
public class AlarmOutput
{
  /**
   * The table the records come from may be null.
   */
  public AlarmOutput(BITable<BAlarmRecord> table, DataOutput out)
  {
    this.table = table;
    this.out = out;
  }

  public void write(BAlarmRecord rec)
    throws IOException
  {
    // The leading true tells AlarmInput that a record follows.
    out.writeBoolean(true);
    rec.write(out, null);
  }

  public void flush()
    throws IOException
  {
    // Only an OutputStream is flushed; any other DataOutput is left as it is.
    if (out instanceof OutputStream) ((OutputStream)out).flush();
  }

  /**
   * Ends the stream.
   */
  public void close()
    throws IOException
  {
    // The ending false must come once, after the last record, or the reader keeps expecting more
    // records.
    out.writeBoolean(false);
    flush();
  }

  public BITable<BAlarmRecord> getTable() { return table; }

  private final BITable<BAlarmRecord> table;
  private final DataOutput out;
}
