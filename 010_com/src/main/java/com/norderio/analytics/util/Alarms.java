package com.norderio.analytics.util;

import java.io.IOException;

import javax.baja.alarm.AlarmDbConnection;
import javax.baja.alarm.BAckState;
import javax.baja.alarm.BAlarmClass;
import javax.baja.alarm.BAlarmRecord;
import javax.baja.alarm.BAlarmService;
import javax.baja.alarm.BSourceState;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BObject;
import javax.baja.sys.BString;
import javax.baja.sys.Clock;
import javax.baja.sys.Context;
import javax.baja.sys.Cursor;
import javax.baja.sys.ServiceNotFoundException;
import javax.baja.sys.Sys;
import javax.baja.user.BUser;
import javax.baja.util.BUuid;

/**
 * Utilities for working with the BAlarmService.
 *
 */
public class Alarms 
{
  private Alarms() {}

////////////////////////////////////////////////////////////////
// Alarm Record Ops
////////////////////////////////////////////////////////////////

  /**
   * Acknowledge an alarm record using a user from context.
   */
  public static void ackAlarm(BAlarmRecord rec, Context cx)
  {
    // Already acknowledged records are left alone, so a second ack keeps the first user and ack
    // time.
    if (rec.getAckState() != BAckState.acked)
    {
      BUser u = null;
      if (cx != null)
        u = cx.getUser();
      
      // With no context or no user, the ack time and state still change but the record's user is
      // left as it was.
      if (u != null)
        rec.setUser(u.getUsername());
      rec.setAckTime(Clock.time());
      rec.setAckState(BAckState.acked);
    }
  }

  /**
   * Add a new note to the record with separator and time-user.
   */
  public static void addNote(BAlarmRecord rec, String newNote, Context cx)
  {
    // Null, empty and whitespace-only notes add nothing and leave the notes facet untouched.
    if (newNote == null) return;
    newNote = newNote.trim();
    if (newNote.length() == 0) return;
    newNote = formatNote(newNote, cx);
    
    String prevNotes = null;
    BObject prev = rec.getAlarmFacet("notes");
    if (prev != null)
      prevNotes = prev.toString(null).trim();
    
    // The newest note goes first, separated from older notes by two blank lines.
    if (prevNotes != null && prevNotes.length() > 0)
      newNote += "\n\n\n" + prevNotes;
    
    rec.addAlarmFacet("notes", BString.make(newNote));
  }

  /**
   * Clear an alarm: ack it, normalize it, and add an optional note.
   */
  public static void clear(BAlarmRecord rec, String note)
  {
    // Passing a null context means the ack records no user and the note header carries only the
    // time.
    ackAlarm(rec, null);
    toNormal(rec);
    if (note != null)
      addNote(rec, note, null);
  }

  /**
   * Format a note with <br>
   * '*** &lt;time&gt; - &lt;user&gt; ***'.
   */
  public static String formatNote(String msg, Context cx)
  {
    StringBuilder buf = new StringBuilder(500);
    buf.append("*** ").append(Clock.time().toString());
    if (cx != null && cx.getUser() != null)
      buf.append(" - ").append(cx.getUser().getUsername());
    buf.append(" ***\n");
    buf.append(msg.trim());
    return buf.toString();
  }

  /**
   * Get an alarm by UUID using default database.
   */
  public static BAlarmRecord getAlarm(String uuid) throws Exception
  {
    return getAlarm((BUuid)BUuid.DEFAULT.decodeFromString(uuid));
  }

  /**
   * Get an alarm by UUID using default database.
   */
  public static BAlarmRecord getAlarm(BUuid uuid) throws Exception
  {
    return getConnection().getRecord(uuid);
  }
  
  /**
   * The the alarm class for this alarm.
   */
  public static BAlarmClass getAlarmClass(BAlarmRecord rec) throws Exception
  {
    BAlarmService s = svc();
    BAlarmClass ret = s.lookupAlarmClass(rec.getAlarmClass());
    if (ret == null) return s.getDefaultAlarmClass();
    return ret;
  }

  /**
   * Get the standard alarm classes.
   */
  public static BAlarmClass[] getAlarmClasses()
  {
    return (BAlarmClass[])svc().getChildren(BAlarmClass.class);
  }
  
  /**
   * Get database connection for default database.
   */
  public static AlarmDbConnection getConnection()
  {
    // The connection is created lazily and cached for all callers until closeConnection() clears
    // it; the check and assignment are not synchronized, so concurrent first calls may each open
    // one.
    if (alarmDbConnection == null)
    {
      alarmDbConnection = svc().getAlarmDb().getDbConnection(null);
    }
    return alarmDbConnection;
  }
  
  public static void closeConnection(){
    if (alarmDbConnection != null)
    {
      alarmDbConnection.close();
      alarmDbConnection = null;
    }
  }

  /**
   * Query the open alarms (those still in the database).
   */
  public static Cursor<BAlarmRecord> openAlarms() throws IOException
  { 
    return getConnection().getOpenAlarms();
  }

  /**
   * Save an existing alarm. If an ack is pending, then generate an ackAlarm
   * level event, otherwise generate a routeAlarm.
   */
  public static BBoolean save(BAlarmRecord rec)
  {
    try
    {
      getConnection().update(rec);
      // The update is stored first, then the service is told either to process a pending ack or to
      // route the record again.
      if (rec.getAckState() == BAckState.ackPending)
        svc().ackAlarm(rec);
      else
        svc().routeAlarm(rec);
    }
    catch(Exception x)
    {
      x.printStackTrace();
      return BBoolean.FALSE;
    }
    return BBoolean.TRUE;
  }

////////////////////////////////////////////////////////////////
// Misc
////////////////////////////////////////////////////////////////
  
  /**
   * Resolve the BAlarmService.
   */
  public static BAlarmService svc()
  { 
    // The cached service is reused only while it is running; otherwise it is looked up again.
    if (svc !=null && svc.isRunning())
      return svc;
    
    try{
      svc = (BAlarmService)Sys.getService(BAlarmService.TYPE);
    }catch(ServiceNotFoundException x){
      x.printStackTrace();
    }
    return svc;
  }

  /**
   * Update the source state and normal time for an alarm record.
   */
  public static void toNormal(BAlarmRecord rec)
  {
    // The normal time is set only on the transition, so repeated calls keep the first normal time.
    if (rec.getSourceState() != BSourceState.normal)
    {
      rec.setNormalTime(Clock.time());
      rec.setSourceState(BSourceState.normal);
    }
  }
  
////////////////////////////////////////////////////////////////
// Attributes
////////////////////////////////////////////////////////////////
  private static volatile BAlarmService svc; 
  private static volatile AlarmDbConnection alarmDbConnection;
}
