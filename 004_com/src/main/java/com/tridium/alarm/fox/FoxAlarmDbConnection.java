package com.tridium.alarm.fox;

import java.io.IOException;

import javax.baja.alarm.AlarmDbConnection;
import javax.baja.alarm.AlarmException;
import javax.baja.alarm.BAlarmDatabase;
import javax.baja.alarm.BAlarmRecord;
import javax.baja.alarm.BAlarmSource;
import javax.baja.bql.BqlQuery;
import javax.baja.naming.BOrdList;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.Context;
import javax.baja.sys.Cursor;
import javax.baja.util.BUuid;

/**
 * FoxAlarmDbConnection is used to access a remote client database over
 * a Fox session.
 *
 */
public class FoxAlarmDbConnection extends AlarmDbConnection
{
////////////////////////////////////////////////////////////////
// Constructors
////////////////////////////////////////////////////////////////

  /**
   * Factory.
   */
  public static FoxAlarmDbConnection make(BAlarmDatabase db, Context cx)
  {
    // Only a BIFoxAlarmDatabase can supply the Fox session that getChannel casts to. Other
    // database types are rejected here, so that cast cannot fail later.
    if (db instanceof BIFoxAlarmDatabase)
      return new FoxAlarmDbConnection(db, cx);
    throw new AlarmException("Database must be a BIFoxAlarmDatabase");
  }

  /**
   * Constructor.
   */
  FoxAlarmDbConnection(BAlarmDatabase db, Context cx)
  {
    this.db = db;
    this.cx = cx;
  }

////////////////////////////////////////////////////////////////
// Access
////////////////////////////////////////////////////////////////

  /**
   * Get the BAlarmDatabase for this connection.
   */
  public BAlarmDatabase getAlarmDatabase()
  {
    return db;
  }  
  
  /**
   * Get the channel for this connection.
   */
  public BAlarmDbChannel getChannel()
  {
    // The channel is looked up once by the name "alarmdb" and cached. If the lookup yields null,
    // the field stays null and the next call looks it up again.
    if (channel == null)
    {
      channel = (BAlarmDbChannel)((BIFoxAlarmDatabase)db).
        getFoxSession().getConnection().getChannels().
          get("alarmdb", BAlarmDbChannel.TYPE);
    }
    return channel;
  }

////////////////////////////////////////////////////////////////
// Operations
////////////////////////////////////////////////////////////////

  /**
   * Flush any pending changes.  Does nothing for Fox database.
   */
  public void flush()
  {
  }

  /**
   * Close the connection.  Does nothing for Fox database.
   */
  public void close()
  {
  }

////////////////////////////////////////////////////////////////
// Update
////////////////////////////////////////////////////////////////

  /**
   * Append a record to the database.  Not supported for Fox database.
   */
  public void append(BAlarmRecord rec)
    throws AlarmException
  {
    // This throws an unchecked UnsupportedOperationException, not the AlarmException named in the
    // throws clause.
    throw new UnsupportedOperationException();
  }
    
  /**
   * Update a record in the database.
   */
  public void update(BAlarmRecord rec)
    throws IOException, AlarmException
  {
    try
    {
      getChannel().update(rec);
    }
    catch(Exception e)
    {
      // An AlarmException is rethrown unchanged, and any other failure is wrapped in one, so
      // callers see only AlarmException. This also covers failures inside getChannel, such as a
      // missing session or connection.
      if (e instanceof AlarmException)
        throw (AlarmException)e;
      throw new AlarmException(e);
    }
  }

////////////////////////////////////////////////////////////////
// Query
////////////////////////////////////////////////////////////////

  /**
   * Get number of records.
   */
  public synchronized int getRecordCount()
  {
    try
    {
      // This method declares no checked exceptions yet throws AlarmException, so AlarmException
      // must be unchecked for this to compile.
      return getChannel().getRecordCount();
    }
    catch(Exception e)
    {
      if (e instanceof AlarmException)
        throw (AlarmException)e;
      throw new AlarmException(e);
    }
  }

  /**
   * Get a record by UUID.
   */
  public synchronized BAlarmRecord getRecord(BUuid uuid) throws IOException
  {
    try
    {
      return getChannel().getRecord(uuid);
    }
    catch(Exception e)
    {
      if (e instanceof AlarmException)
        throw (AlarmException)e;
      throw new AlarmException(e);
    }
  }
  
  /**
   * Get a list of alarm sources that has open alarms.  Not supported for Fox database.
   */
  public synchronized Cursor<BAlarmSource> getOpenAlarmSources() throws IOException
  {
    throw new UnsupportedOperationException();
  }
  
  /**
   * Get a list of open alarm records.  Not supported for Fox database.
   */
  public synchronized Cursor<BAlarmRecord> getOpenAlarms() throws IOException
  {
    throw new UnsupportedOperationException();
  }

  /**
   * Get ack pending alarms in database.  Not supported for Fox database.
   */
  public Cursor<BAlarmRecord> getAckPendingAlarms() throws IOException
  {
    throw new UnsupportedOperationException();
  }

  /**
   * Get a list of alarms for the specified alarm source
   * including normal alarms.
   * Not supported for Fox database.
   */
  public Cursor<BAlarmRecord> getAlarmsForSource(BOrdList alarmSource) throws IOException
  {
    throw new UnsupportedOperationException();
  }

  /**
   * Get open alarms for the specified alarm source.
   * Not supported for Fox database.
   */
  public Cursor<BAlarmRecord> getOpenAlarmsForSource(BOrdList alarmSource) throws IOException
  {
    throw new UnsupportedOperationException();
  }

////////////////////////////////////////////////////////////////
// Scan
////////////////////////////////////////////////////////////////

  /**
   * Scan all records in the database.
   */
  public Cursor<BAlarmRecord> scan() throws IOException, AlarmException
  {
    try
    {
      // The try covers only obtaining the cursor. Errors raised later while iterating it are not
      // wrapped here.
      return getChannel().scan();
    }
    catch(Exception e)
    {
      if (e instanceof AlarmException)
        throw (AlarmException)e;
      throw new AlarmException(e);
    }
  }

  /**
   * Query records which have a timestamp between the
   * start and end arguments.
   */
  public Cursor<BAlarmRecord> timeQuery(BAbsTime start, BAbsTime end) throws IOException, AlarmException
  {
    try
    {
      // The start and end times are passed to the channel unchanged. How the range bounds are
      // treated is decided by the channel.
      return getChannel().timeQuery(start, end);
    }
    catch(Exception e)
    {
      if (e instanceof AlarmException)
        throw (AlarmException)e;
      throw new AlarmException(e);
    }
  }

  /**
   * Run a BQL query against the database.
   */
  public Cursor<BAlarmRecord> doBqlQuery(BqlQuery query) throws IOException, AlarmException
  {
    try
    {
      return getChannel().bqlQuery(query);
    }
    catch(Exception e)
    {
      if (e instanceof AlarmException)
        throw (AlarmException)e;
      throw new AlarmException(e);
    }
  }

////////////////////////////////////////////////////////////////
// Clear
////////////////////////////////////////////////////////////////

  /**
   * Clear all records.
   */
  public void clearAllRecords(Context cx) throws IOException
  {
    try
    {
      getChannel().clearAllRecords();
    }
    catch(Exception e)
    {
      if (e instanceof AlarmException)
        throw (AlarmException)e;
      throw new AlarmException(e);
    }
  }

  /**
   * Clear records prior to the specified time.
   */
  public void clearOldRecords(BAbsTime before, Context cx) throws IOException
  {
    try
    {
      getChannel().clearOldRecords(before);
    }
    catch(Exception e)
    {
      if (e instanceof AlarmException)
        throw (AlarmException)e;
      throw new AlarmException(e);
    }
  }

  /**
   * Clears the single record with the given UUID through the channel. Exceptions are wrapped as in
   * the other methods.
   */
  public void clearRecord(BUuid uuid, Context cx) throws IOException
  {
    try
    {
      getChannel().clearRecord(uuid);
    }
    catch (Exception e)
    {
      if (e instanceof AlarmException)
        throw (AlarmException) e;
      throw new AlarmException(e);
    }
  }

////////////////////////////////////////////////////////////////
// Attributes
////////////////////////////////////////////////////////////////

  protected BAlarmDatabase db;
  /**
   * This stays null until the first call to getChannel.
   */
  protected BAlarmDbChannel channel = null;  
  private Context cx;

}
