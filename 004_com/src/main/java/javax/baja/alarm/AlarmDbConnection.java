package javax.baja.alarm;

import com.tridium.alarm.AlarmsToSourcesCursor;
import com.tridium.bql.BSelect;
import com.tridium.bql.SelectQuery;

import java.io.IOException;
import java.util.function.Predicate;

import javax.baja.bql.BqlQuery;
import javax.baja.collection.AbstractCursor;
import javax.baja.naming.BOrdList;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BBoolean;
import javax.baja.sys.Context;
import javax.baja.sys.Cursor;
import javax.baja.util.BUuid;

/**
 * AlarmDbConnection reads and writes the records of one alarm database. The queries that a
 * database does not index are answered by scanning its records.
 */
public abstract class AlarmDbConnection
  implements AlarmSpaceConnection
{
  public abstract BAlarmDatabase getAlarmDatabase();

  /** Called after a batch of writes. */
  public void flush() throws IOException {}

  public void close() {}

  public abstract void append(BAlarmRecord rec) throws IOException;

  public abstract void update(BAlarmRecord rec) throws IOException;

  public abstract int getRecordCount();

  public abstract BAlarmRecord getRecord(BUuid uuid) throws IOException;

  /** Every record in ascending timestamp order. */
  public abstract Cursor<BAlarmRecord> scan() throws IOException;

  /** The records from start to end, both inclusive; a null or null time leaves that end open. */
  public abstract Cursor<BAlarmRecord> timeQuery(BAbsTime start, BAbsTime end) throws IOException;

  public abstract void clearAllRecords(Context cx) throws IOException;

  public abstract void clearOldRecords(BAbsTime before, Context cx) throws IOException;

  public abstract void clearRecord(BUuid uuid, Context cx) throws IOException;

  /**
   * These defaults scan every record, so their cost grows with the database; a connection with
   * indexes can override them.
   */
  public Cursor<BAlarmRecord> getOpenAlarms() throws IOException
  {
    return filter(scan(), BAlarmRecord::isOpen);
  }

  public Cursor<BAlarmRecord> getAckPendingAlarms() throws IOException
  {
    return filter(scan(), BAlarmRecord::isAckPending);
  }

  public Cursor<BAlarmRecord> getAlarmsForSource(BOrdList source) throws IOException
  {
    return filter(scan(), r -> r.getSource().equals(source));
  }

  public Cursor<BAlarmRecord> getOpenAlarmsForSource(BOrdList source) throws IOException
  {
    return filter(scan(), r -> r.isOpen() && r.getSource().equals(source));
  }

  /** One source per distinct source of the open alarms, with its latest alarm. */
  public Cursor<BAlarmSource> getOpenAlarmSources() throws IOException
  {
    return new AlarmsToSourcesCursor(getOpenAlarms());
  }

  /**
   * The records of the table the query selects from (all, or those of "openAlarms" or
   * "ackPendingAlarms") that match its where clause.
   */
  public Cursor<BAlarmRecord> doBqlQuery(BqlQuery query) throws IOException
  {
    // A query other than a select gets every record, unfiltered.
    if (!(query instanceof SelectQuery)) return scan();
    BSelect select = ((SelectQuery)query).getSelect();
    // Only the first extent name counts; no extent, or the base extent, gives "", which names
    // neither table, so all records are scanned.
    String from = select.hasExtent() && !select.getExtent().isBaseExtent() ? select.getExtent().list()[0] : "";
    Cursor<BAlarmRecord> all = BAlarmDatabase.OPEN_ALARMS.equals(from) ? getOpenAlarms()
      : BAlarmDatabase.ACK_PENDING_ALARMS.equals(from) ? getAckPendingAlarms() : scan();
    if (!select.hasPredicate()) return all;
    // A record is kept only when the predicate gives BBoolean.TRUE; false or any other result
    // drops it.
    return filter(all, r -> select.getExprEngine().evaluate(select.getPredicate().getPredicateExpr(), r, null) == BBoolean.TRUE);
  }

  /**
   * Lazy: each next pulls inner records until one passes, get returns that record, and closing
   * this cursor closes the inner one.
   */
  protected static Cursor<BAlarmRecord> filter(Cursor<BAlarmRecord> inner, Predicate<BAlarmRecord> test)
  {
    return new AbstractCursor<BAlarmRecord>()
    {
      protected boolean advanceCursor()
      {
        while (inner.next())
          if (test.test(inner.get())) return true;
        return false;
      }

      protected BAlarmRecord doGet() { return inner.get(); }

      public Context getContext() { return inner.getContext(); }

      protected void closeCursor() { inner.close(); }
    };
  }
}
