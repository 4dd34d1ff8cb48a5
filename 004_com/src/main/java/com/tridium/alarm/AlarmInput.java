package com.tridium.alarm;

import java.io.DataInput;
import java.io.IOException;

import javax.baja.alarm.BAlarmRecord;
import javax.baja.util.BUuid;

/**
 * AlarmInput reads the records an AlarmOutput wrote.
 */
public class AlarmInput
{
  public AlarmInput(DataInput in)
  {
    this.in = in;
  }

  /**
   * The next record, or null at the end of the stream.
   */
  public BAlarmRecord read()
    throws IOException
  {
    // Once the ending false has been read, later calls return null without touching the stream
    // again.
    if (done || !in.readBoolean())
    {
      done = true;
      return null;
    }
    return new BAlarmRecord(BUuid.DEFAULT).read(in, null);
  }

  private final DataInput in;
  private boolean done;
}
