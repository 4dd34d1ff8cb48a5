package com.tridium.alarm;

import java.io.IOException;

import javax.baja.alarm.AlarmException;
import javax.baja.alarm.BAlarmRecord;
import javax.baja.collection.AbstractCursor;
import javax.baja.sys.Context;

/**
 * A cursor over the records of an AlarmInput.
 */
public class AlarmInputCursor
  extends AbstractCursor<BAlarmRecord>
{
  public AlarmInputCursor(AlarmInput in, Context cx)
  {
    this.in = in;
    this.cx = cx;
  }

  protected boolean advanceCursor()
  {
    try
    {
      rec = in.read();
      // A null record means the stream has ended, which ends the cursor.
      return rec != null;
    }
    catch (IOException e)
    {
      // advanceCursor cannot throw a checked exception, so a read failure is rethrown as an
      // AlarmException.
      throw new AlarmException("Cannot read alarm records", e);
    }
  }

  protected BAlarmRecord doGet() { return rec; }

  public Context getContext() { return cx; }

  private final AlarmInput in;
  private final Context cx;
  private BAlarmRecord rec;
}
