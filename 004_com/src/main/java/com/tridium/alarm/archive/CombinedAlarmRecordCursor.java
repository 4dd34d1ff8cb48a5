package com.tridium.alarm.archive;

import javax.baja.alarm.BAlarmRecord;
import javax.baja.sys.Context;
import javax.baja.sys.Cursor;

/**
 * Implements a cursor spanning the database and the archive.  This class
 * will simulate the iteration over the database and archive by presenting
 * an ordered stream of records from the two sources independent of where
 * the record stored.
 */
public final class CombinedAlarmRecordCursor implements Cursor<BAlarmRecord>
{
  /**
   * Creates an instance of a CombinedAlarmRecordCursor from a database
   * cursor and an archive cursor.
   * @param dbCursorIn The database cursor
   * @param archiveCursorIn The alarm archive cursor
   */
  public CombinedAlarmRecordCursor(Cursor<BAlarmRecord> dbCursorIn, Cursor<BAlarmRecord> archiveCursorIn, Context cx)
  {
    dbCursor = dbCursorIn;
    archiveCursor = archiveCursorIn;
    this.cx = cx;
  }

  @Override
  public Context getContext()
  {
    return cx;
  }

  /**
   * @see javax.baja.sys.Cursor#next()
   */
  public boolean next()
  {
    // Read records from whichever source we read the last record from.  I.e., if
    // the next record returned was from the database, then read another record
    // from the database.
    if (lastRecordReadFrom == null ||
       lastRecordReadFrom == AlarmDatabaseType.DATABASE)
    {
      // The first call advances both cursors. Later calls advance only the cursor whose record
      // get() last returned, so the other cursor keeps its pending record for the next comparison.
      dbNextAvailable= dbCursor.next();
    }

    if (lastRecordReadFrom == null ||
      lastRecordReadFrom == AlarmDatabaseType.ARCHIVE)
    {
      archiveNextAvailable= archiveCursor.next();
    }

    // True while either source still has a record.
    return dbNextAvailable || archiveNextAvailable;
  }

  /**
   * Specifies which database the last record was read from.
   */
  public enum AlarmDatabaseType { DATABASE, ARCHIVE }

  /**
   * @see javax.baja.sys.Cursor#get()
   */
  public BAlarmRecord get()
  {
    // Get the next record from each cursor.  This sets us up to find out
    // which of the two cursors contains the next value.  This methods does
    // not advance the cursor (that is done in next()).
    BAlarmRecord dbRec = dbNextAvailable ? dbCursor.get() : null;
    // get() records which source it returned from, so it must be called once after each next().
    // Calling next() twice in a row advances the same source again.
    BAlarmRecord archiveRec = archiveNextAvailable ? archiveCursor.get() : null;

    // The merged stream is in time order only if each input cursor is itself ordered by timestamp.
    if ((dbRec == null) && (archiveRec == null))
    {
      return null;  // Cursor is at end of database and archive
    }
    else if (dbRec == null)
    {
      // The database cursor is at the end database
      lastRecordReadFrom = AlarmDatabaseType.ARCHIVE;
      return archiveRec;
    }
    else if (archiveRec == null)
    {
      // The archive cursor is at the end of the archive
      lastRecordReadFrom = AlarmDatabaseType.DATABASE;
      return dbRec;
    }
    else
    {
      // Both cursors are valid; return the earlier of the two
      if (dbRec.getTimestamp().isAfter(archiveRec.getTimestamp()))
      {
        lastRecordReadFrom = AlarmDatabaseType.ARCHIVE;
        return archiveRec;
      }
      else
      {
        // Equal timestamps also land here, so the database record comes first on a tie.
        lastRecordReadFrom = AlarmDatabaseType.DATABASE;
        return dbRec;
      }
    }
  }

  /**
   * @see javax.baja.sys.Cursor#close()
   */
  public void close()
  {
    // The finally block closes the archive cursor even when closing the database cursor throws.
    try
    {
      dbCursor.close();
    }
    finally
    {
      archiveCursor.close();
    }
  }

  /////////////////////////////////////////////////////////////////
  // Fields
  /////////////////////////////////////////////////////////////////

  private AlarmDatabaseType lastRecordReadFrom;
  private boolean dbNextAvailable, archiveNextAvailable;

  private final Cursor<BAlarmRecord> dbCursor;
  private final Cursor<BAlarmRecord> archiveCursor;
  private final Context cx;

}
