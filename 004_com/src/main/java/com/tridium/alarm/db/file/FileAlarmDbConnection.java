/*
 * Connects callers to the file alarm database. Queries pass straight through to the database's
 * AlarmStore. Each change (append, update or a clear) is first recorded with the data recovery
 * service, when one was enabled at construction, and then applied to the store. Every operation
 * checks db.assertOpen first, apart from the early return in clearRecord and the fallback in
 * getOpenAlarmSources. The three clears also report an audit event with the record counts before
 * and after and the user taken from the context. A fault in the recovery service stops recording
 * for the rest of this connection's life, while changes continue to be applied.
 */
package com.tridium.alarm.db.file;

import com.tridium.dataRecovery.BDataRecoveryEmptyKey;
import com.tridium.sys.Nre;

import java.io.IOException;
import java.security.AccessController;
import java.security.PrivilegedAction;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.baja.alarm.AlarmDbConnection;
import javax.baja.alarm.AlarmException;
import javax.baja.alarm.BAlarmDatabase;
import javax.baja.alarm.BAlarmRecord;
import javax.baja.alarm.BAlarmSource;
import javax.baja.dataRecovery.BIDataRecoveryService;
import javax.baja.dataRecovery.BIDataRecoverySource;
import javax.baja.dataRecovery.DataRecoveryServiceInFaultException;
import javax.baja.io.BIEncodable;
import javax.baja.naming.BOrdList;
import javax.baja.security.AuditEvent;
import javax.baja.security.Auditor;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.Context;
import javax.baja.sys.Cursor;
import javax.baja.util.BUuid;

public class FileAlarmDbConnection
  extends AlarmDbConnection
{

  /**
   * The service is captured once here. If it is absent or disabled at this point, this connection
   * never records events, even if the service is enabled later.
   */
  FileAlarmDbConnection(BFileAlarmDatabase db, Context cx)
  {
    this.db = db;
    this.cx = cx;
    if ( db.dataRecoveryService != null && db.dataRecoveryService.isEnabled() )
    {
      this.dataRecoveryService = db.dataRecoveryService;
    }
  }
  
////////////////////////////////////////////////////////////////
// AlarmDbConnection methods
////////////////////////////////////////////////////////////////

  @Override
  public BAlarmDatabase getAlarmDatabase()
  {
    return db;
  }

  /**
   * The store is fetched from the database on first use and then reused for the life of the
   * connection.
   */
  private AlarmStore getAlarmStore()
  {
    if (alarmStore == null)
    {
      alarmStore =  (AlarmStore)db.fw(602, null, null, null, null);
    }
    return alarmStore;
  }
  
  /**
   * Called after a batch of records have been appended.
   * Connections are responsible for their own buffers and
   * locking conventions, we don't do any locking here.
   */
  @Override
  public void flush()
  {
  }

  /**
   * Does nothing; later calls keep working while the database stays open, since each one checks
   * only db.assertOpen.
   */
  @Override
  public void close()
  {
  }

  /**
   * Append a new record to the database.
   */
  @Override
  public void append(BAlarmRecord rec) throws IOException, AlarmException
  {
    // The event is recorded before the store changes. If the change is lost after recording,
    // replay can still apply it, and replaying Append skips a record that is already present and
    // current.
    db.assertOpen();
    if ( dataRecoveryService != null )
    {
      appendDataRecoveryRecord(db, EMPTY_KEY, new DataRecoveryAlarmEvent.Append(rec));
    }
    getAlarmStore().append(rec);
  }

  @Override
  public void update(BAlarmRecord rec) throws IOException, AlarmException
  {
    db.assertOpen();
    if ( dataRecoveryService != null )
    {
      appendDataRecoveryRecord(db, EMPTY_KEY, new DataRecoveryAlarmEvent.Update(rec));
    }
    getAlarmStore().update(rec);
  }

  /**
   * The count methods, getRecord, getOpenAlarms and getOpenAlarmSources synchronize on this
   * connection. Append, update, the clears and the other cursor queries do not.
   */
  @Override
  public synchronized int getRecordCount()
  {
    db.assertOpen();
    return getAlarmStore().getRecordCount();
  }

  public synchronized int getOpenRecordCount(BOrdList source)
  {
    db.assertOpen();
    return getAlarmStore().getOpenCount(source);
  }

  public synchronized int getOpenAckPendingRecordCount(BOrdList source)
  {
    db.assertOpen();
    return getAlarmStore().getOpenAckPendCount(source);
  }

  public synchronized int getOpenUnackedRecordCount(BOrdList source)
  {
    db.assertOpen();
    return getAlarmStore().getOpenUnackCount(source);
  }

  public synchronized int getOpenAckedRecordCount(BOrdList source)
  {
    db.assertOpen();
    return getAlarmStore().getOpenAckCount(source);
  }

  @Override
  public synchronized BAlarmRecord getRecord(BUuid uuid) throws IOException 
  {
    db.assertOpen();
    return getAlarmStore().getRecord(uuid);
  }

  @Override
  public synchronized Cursor<BAlarmRecord> getOpenAlarms() throws IOException 
  {
    db.assertOpen();
    return getAlarmStore().getOpenAlarms();
  }

  @Override
  public synchronized Cursor<BAlarmSource> getOpenAlarmSources() throws IOException
  {
    // efficient is fixed when the class loads, from the system property
    // niagara.fileAlarm.enableCachedSources, which defaults to true. When it is false, the
    // inherited implementation is used and no open check is made here.
    if (efficient)
    {
      db.assertOpen();
      // Passes the context given at construction, since this method has no context parameter.
      return getAlarmStore().getAlarmSources(cx);
    }
    else
    {
      return super.getOpenAlarmSources();
    }
  }
  
  @Override
  public Cursor<BAlarmRecord> getAckPendingAlarms() throws IOException 
  {
    db.assertOpen();
    return getAlarmStore().getAckPendingAlarms();
  }

  @Override
  public Cursor<BAlarmRecord> getAlarmsForSource(BOrdList alarmSource)
      throws IOException 
  {
    db.assertOpen();
    return getAlarmStore().getAlarmsForSource(alarmSource);
  }

  @Override
  public Cursor<BAlarmRecord> getOpenAlarmsForSource(BOrdList alarmSource)
      throws IOException 
  {
    db.assertOpen();
    return getAlarmStore().getOpenAlarmsForSource(alarmSource);
  }

  @Override
  public Cursor<BAlarmRecord> scan() throws IOException, AlarmException 
  {
    db.assertOpen();
    return getAlarmStore().scan();
  }

  @Override
  public Cursor<BAlarmRecord> timeQuery(BAbsTime start, BAbsTime end) throws IOException, AlarmException 
  {
    db.assertOpen();
    return getAlarmStore().timeQuery(start, end);
  }

  @Override
  public void clearAllRecords(Context cx) throws IOException
  {
    db.assertOpen();
    if ( dataRecoveryService != null )
    {
      appendDataRecoveryRecord(db, EMPTY_KEY, new DataRecoveryAlarmEvent.ClearAll());
    }
    Auditor auditor = Nre.auditor;
    // Counts are read through getRecordCount, which locks this connection, both before and after
    // the clear, so the audit entry shows both totals.
    int oldCount = getRecordCount();
    
    getAlarmStore().clearAllRecords(cx);
    
    if(auditor != null)
    {
      String userName = "";
      // With no context or no user, the audit entry carries an empty user name.
      if(cx != null && cx.getUser() != null)
        userName = cx.getUser().getUsername();

      auditor.audit(new AuditEvent("Invoked", "Alarm Database", "Clear", Integer.toString(oldCount) + " records", 
                                   Integer.toString(getRecordCount()) + " records", userName));
    }
  }

  @Override
  public void clearOldRecords(BAbsTime before, Context cx) throws IOException
  {
    db.assertOpen();
    if ( dataRecoveryService != null )
    {
      appendDataRecoveryRecord(db, EMPTY_KEY, new DataRecoveryAlarmEvent.ClearOld(before));
    }
    Auditor auditor = Nre.auditor;
    int oldCount = getRecordCount();
    
    getAlarmStore().clearOldRecords(before, cx);
    
    if(auditor != null)
    {
      String userName = "";
      if(cx != null && cx.getUser() != null)
        userName = cx.getUser().getUsername();

      // Example: if the clear leaves 95 of 120 records, the entry holds the old value "120
      // records" and the new value "95 records".
      auditor.audit(new AuditEvent("Invoked", "Alarm Database", 
                                   "Clear before " + before.toString(BAlarmRecord.TIMESTAMP_FACETS), 
                                   Integer.toString(oldCount) + " records",
                                   Integer.toString(getRecordCount()) + " records",
                                   userName));
    }
  }

  @Override
  public void clearRecord(BUuid uuid, Context cx) throws IOException
  {
    // A null id or a null-valued id returns quietly, before the open check, so nothing is
    // recorded, changed or audited.
    if( uuid == null || uuid.isNull() )
    {
      return;
    }
    
    db.assertOpen();
    if ( dataRecoveryService != null )
    {
      appendDataRecoveryRecord(db, EMPTY_KEY, new DataRecoveryAlarmEvent.ClearRecord(uuid));
    }
    Auditor auditor = Nre.auditor;
    int oldCount = getRecordCount();
    
    getAlarmStore().clearRecord(uuid, cx);
    
    if(auditor != null)
    {
      String userName = "";
      if(cx != null && cx.getUser() != null)
        userName = cx.getUser().getUsername();

      auditor.audit(new AuditEvent("Invoked", "Alarm Database", "Clear record " + uuid, Integer.toString(oldCount) + " records", 
                                   Integer.toString(getRecordCount()) + " records", userName));
    }
  }
  
////////////////////////////////////////////////////////////////
// Data recover methods
////////////////////////////////////////////////////////////////
  
  /**
   * Append the specified alarm event onto the data recovery service
   */
  private void appendDataRecoveryRecord(BIDataRecoverySource source, BIEncodable key, DataRecoveryAlarmEvent event)
  {
    // Recording failures never reach the caller, so the database change that follows still
    // happens.
    try
    {
      // The field may have been cleared by a fault since the caller checked it.
      if ( dataRecoveryService != null )
      {
        if (dataRecoveryLog.isLoggable(Level.FINE))   { dataRecoveryLog.fine("Recording alarm event '" + event + "'"); }
        dataRecoveryService.append(source, key, event.encode());
      }
    }
    catch (DataRecoveryServiceInFaultException drsife)
    {
      // Clearing the reference stops recording for this connection only; the callers' null checks
      // then skip it on every later change.
      dataRecoveryService = null;
      dataRecoveryLog.log(Level.WARNING,
          "DataRecoveryService in fault, could not append alarm event '" + event + "'. "
              + "Stopped data recovery alarm recording.", drsife);
    }
    catch (Throwable t)
    {
      // Any other failure, such as an encode error, is logged, and recording stays on for the next
      // event.
      dataRecoveryLog.log(Level.SEVERE,
        "DataRecoveryService could not record alarm event '" + event + "'", t);
    }
  }

////////////////////////////////////////////////////////////////
// Attributes
////////////////////////////////////////////////////////////////
  
  private static boolean getEfficientConfiguration()
  {
    // Static fields initialize in source order, so a call made before the property field below is
    // set would return false.
    return USE_EFFICIENT_CONFIGURATION;
  }

////////////////////////////////////////////////////////////////
// Fields
////////////////////////////////////////////////////////////////
  
  private BFileAlarmDatabase db;
  private Context cx;
  private AlarmStore alarmStore;
  
  /** getOpenAlarmSources uses the cached open alarm cursor from the FileAlarmStore if true */
  private final static boolean USE_EFFICIENT_CONFIGURATION
     = AccessController.doPrivileged(new PrivilegedAction<Boolean>()
  {
    public Boolean run() {
      // Runs under doPrivileged so the property lookup uses this class's own permissions rather
      // than those of the code that triggered class loading.
      return Boolean.parseBoolean(System.getProperty("niagara.fileAlarm.enableCachedSources", "true"));
    }
  });

  // must be initialized after USE_EFFICIENT_CONFIGURATION
  private final static boolean efficient = getEfficientConfiguration();

  public static final Logger LOG = Logger.getLogger("alarm.dbConnection");
  
  /**
   * One shared key is used for every alarm event this class records.
   */
  private final static BIEncodable EMPTY_KEY = BDataRecoveryEmptyKey.INSTANCE;
  
  /**
   * Null whenever recording is off, either from construction or after a fault.
   */
  private BIDataRecoveryService dataRecoveryService;

  private static final Logger dataRecoveryLog = Logger.getLogger("alarm.dataRecovery");
}
