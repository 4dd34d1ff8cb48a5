package javax.baja.alarmOrion;

import com.tridium.alarmOrion.OrionAlarmCursor;
import com.tridium.alarmOrion.transactions.AlarmRecordTransaction;
import com.tridium.alarmOrion.transactions.AppendAlarmRecord;
import com.tridium.alarmOrion.transactions.UpdateAlarmRecord;
import com.tridium.orion.BRef;
import com.tridium.orion.OrionCursor;
import com.tridium.orion.OrionSession;
import com.tridium.orion.sql.BSqlQuery;
import com.tridium.orion.sql.PropertyValue;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.baja.alarm.AlarmDbConnection;
import javax.baja.alarm.BAlarmDatabase;
import javax.baja.alarm.BAlarmRecord;
import javax.baja.query.BOrdering;
import javax.baja.query.util.Columns;
import javax.baja.query.util.Exprs;
import javax.baja.query.util.Predicates;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.Context;
import javax.baja.sys.Cursor;
import javax.baja.util.BUuid;

/**
 * OrionAlarmDbConnection reads and writes the alarm records of an Orion alarm database over one
 * session. Appends and updates run as transactions; the cursors it gives read over sessions of
 * their own, closed with them.
 */
public class OrionAlarmDbConnection
  extends AlarmDbConnection
{
  public OrionAlarmDbConnection(BOrionAlarmDatabase db, OrionSession session)
  {
    this.db = db;
    this.session = session;
  }

  public OrionSession getOrionSession() { return session; }

  @Override
  public BAlarmDatabase getAlarmDatabase() { return db; }

  @Override
  public void close()
  {
    // Closes only an open session, so a second close does nothing.
    if (session.isOpen()) session.close();
  }

////////////////////////////////////////////////////////////////
// Writes
////////////////////////////////////////////////////////////////

  @Override
  public void append(BAlarmRecord rec)
    throws IOException
  {
    run(new AppendAlarmRecord(rec, db), rec);
  }

  @Override
  public void update(BAlarmRecord rec)
    throws IOException
  {
    run(new UpdateAlarmRecord(rec, db), rec);
  }

  /**
   * The transaction reports failure through a flag, not an exception, so the flag is turned into
   * an IOException here.
   */
  private static void run(AlarmRecordTransaction t, BAlarmRecord rec)
    throws IOException
  {
    t.run();
    if (t.getTransactionFailed()) throw new IOException("Cannot store alarm " + rec.getUuid());
  }

  @Override
  public void clearAllRecords(Context cx)
  {
    // Held so no other exclusive access runs while the tables are emptied.
    synchronized (db.exclusiveAccessMutex)
    {
      // Alarm data and source order rows go before the records they refer to. Shared name and
      // source rows are kept.
      session.delete(BOrionAlarmFacetValue.ORION_TYPE, null);
      session.delete(BOrionAlarmSourceOrder.ORION_TYPE, null);
      session.delete(BOrionAlarmRecord.ORION_TYPE, null);
    }
    // Recalculated after the lock is released.
    db.recalculateAlarmClassStatistics();
  }

  /**
   * Clears the records from before the time.
   */
  @Override
  public void clearOldRecords(BAbsTime before, Context cx)
  {
    synchronized (db.exclusiveAccessMutex)
    {
      List<BOrionAlarmRecord> old = new ArrayList<>();
      // Every record is selected and compared in memory. The comparison is strict, so a record
      // stamped exactly at before is kept.
      OrionCursor c = session.select(BSqlQuery.make(BOrionAlarmRecord.ORION_TYPE));
      while (c.next())
      {
        BOrionAlarmRecord r = (BOrionAlarmRecord)c.get();
        if (r.getTimestamp().getMillis() < before.getMillis()) old.add(r);
      }
      // Collected first, so nothing is deleted while the select cursor is still open.
      for (BOrionAlarmRecord r : old) clear(r);
    }
    db.recalculateAlarmClassStatistics();
  }

  @Override
  public void clearRecord(BUuid uuid, Context cx)
  {
    synchronized (db.exclusiveAccessMutex)
    {
      BOrionAlarmRecord r = getOrionRecord(uuid, session);
      // An unknown uuid deletes nothing. The early return also skips the statistics recalculation.
      if (r == null) return;
      clear(r);
    }
    db.recalculateAlarmClassStatistics();
  }

  /** Deletes the record with its alarm data and sources. */
  private void clear(BOrionAlarmRecord r)
  {
    // The rows that refer to the record are deleted before the record itself; the shared name and
    // source rows stay.
    session.delete(BOrionAlarmFacetValue.ORION_TYPE, Predicates.eq(BOrionAlarmFacetValue.alarm, BRef.make(r)));
    session.delete(BOrionAlarmSourceOrder.ORION_TYPE, Predicates.eq(BOrionAlarmSourceOrder.alarm, BRef.make(r)));
    session.delete(r);
  }

////////////////////////////////////////////////////////////////
// Reads
////////////////////////////////////////////////////////////////

  /**
   * The stored record of the uuid, or null.
   */
  public BOrionAlarmRecord getOrionRecord(BUuid uuid, OrionSession session)
  {
    return (BOrionAlarmRecord)session.read(BOrionAlarmRecord.ORION_TYPE, new PropertyValue(BOrionAlarmRecord.uuid, uuid));
  }

  @Override
  public int getRecordCount()
  {
    return session.count(BOrionAlarmRecord.ORION_TYPE);
  }

  @Override
  public BAlarmRecord getRecord(BUuid uuid)
  {
    OrionCursor c = session.select(BOrionAlarmRecord.ORION_TYPE, new PropertyValue(BOrionAlarmRecord.uuid, uuid));
    // The cursor reads over this connection's own session and is closed when the method returns.
    try (Cursor<BAlarmRecord> records = new OrionAlarmCursor(c, null, null, session, false))
    {
      return records.next() ? records.get() : null;
    }
  }

  /**
   * Every record, in ascending timestamp order.
   */
  @Override
  public Cursor<BAlarmRecord> scan()
  {
    // A session of its own, handed to the cursor, which closes it; the scan does not hold this
    // connection's session.
    OrionSession s = session.getOrionDatabase().createSession(session.getBase());
    BSqlQuery q = BSqlQuery.make(BOrionAlarmRecord.ORION_TYPE)
      .orderBy(new BOrdering().add(Columns.orderBy(Exprs.field(BOrionAlarmRecord.timestamp))));
    return new OrionAlarmCursor(s.select(q), s);
  }

  @Override
  public Cursor<BAlarmRecord> timeQuery(BAbsTime start, BAbsTime end)
  {
    // A null time, or a missing one, leaves that end open, and both ends are inclusive. For
    // example, a null start and an end at 10:00 give every record up to and including 10:00.
    long from = start == null || start.isNull() ? Long.MIN_VALUE : start.getMillis();
    long to = end == null || end.isNull() ? Long.MAX_VALUE : end.getMillis();
    return filter(scan(), r -> r.getTimestamp().getMillis() >= from && r.getTimestamp().getMillis() <= to);
  }

  private final BOrionAlarmDatabase db;
  private final OrionSession session;
}
