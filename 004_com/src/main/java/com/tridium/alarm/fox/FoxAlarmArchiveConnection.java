/*
 * Acts as a client-side connection to a remote alarm archive, reusing the database connection's
 * behaviour but sending requests over the alarm archive channel instead of the database channel.
 */
package com.tridium.alarm.fox;

import javax.baja.alarm.AlarmException;
import javax.baja.alarm.BAlarmDatabase;
import javax.baja.sys.Context;

/**
 * FoxAlarmArchiveConnection is the client side connection to the remote alarm archive
 */
public class FoxAlarmArchiveConnection extends FoxAlarmDbConnection
{
/////////////////////////////////////////////////////////////////
// Factory
/////////////////////////////////////////////////////////////////

  /**
   * Callers must invoke this method to instantiate this object.
   */
  public static FoxAlarmArchiveConnection make(BAlarmDatabase db, Context cx)
  {
    // Only proxies that implement BIFoxAlarmDatabase can supply the Fox session needed for the
    // channel; any other database throws AlarmException.
    if(db instanceof BIFoxAlarmDatabase)
      return new FoxAlarmArchiveConnection(db, cx);
    else throw new AlarmException("Database must be a BIFoxAlarmDatabase");
  }

  FoxAlarmArchiveConnection(BAlarmDatabase db, Context cx)
  {
    super(db, cx);
  }

/////////////////////////////////////////////////////////////////
// AlarmDbConnection
/////////////////////////////////////////////////////////////////

  @Override
  public BAlarmDbChannel getChannel()
  {
    // The channel is looked up once under the archive channel name and cached for the life of this
    // connection.
    if (channel == null)
    {
      channel = (BAlarmDbChannel)((BIFoxAlarmDatabase)db).getFoxSession().
        getConnection().getChannels().get(
        BAlarmArchiveChannel.NAME,
        BAlarmArchiveChannel.TYPE);
    }
    return channel;
  }

}
