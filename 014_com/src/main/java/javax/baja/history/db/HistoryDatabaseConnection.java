package javax.baja.history.db;

import javax.baja.history.BHistoryConfig;
import javax.baja.history.BHistoryId;
import javax.baja.history.BHistoryRecord;
import javax.baja.history.BIHistoryRecordSet;
import javax.baja.history.BIHistory;
import javax.baja.history.HistorySpaceConnection;
import javax.baja.naming.BOrd;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.Cursor;

/**
 * HistoryDatabaseConnection reads and writes the histories of a history
 * database.  What it writes is saved when it is closed.
 */
public interface HistoryDatabaseConnection
  extends HistorySpaceConnection
{
  /** Every record of the history, oldest first. */
  Cursor<BHistoryRecord> scan(BIHistory history);

  /** Makes a new, empty history. */
  void createHistory(BHistoryConfig config);

  /** Adds a record after the history's newest; a full history drops or rolls as its config says. */
  void append(BIHistory history, BHistoryRecord record);

  /** Adds the records of the set (a record is a set of one). */
  default void append(BIHistory history, BIHistoryRecordSet records)
  {
    // Only a single record is appended here; any other kind of set does nothing unless an
    // implementation overrides this.
    if (records instanceof BHistoryRecord) append(history, (BHistoryRecord)records);
  }

  /** True when the database holds the history. */
  default boolean exists(BHistoryId id) { return getHistory(id) != null; }

  /** Gives the history of the config's id the config's settings; its record type stays. */
  void reconfigureHistory(BHistoryConfig config);

  /** Every record of the history, newest first when descending. */
  Cursor<BHistoryRecord> scan(BIHistory history, boolean descending);

  /** The timestamp of the history's newest record; the null time when it has none. */
  BAbsTime getLastTimestamp(BIHistory history);

  /** The timestamp of the history's oldest record; the null time when it has none. */
  default BAbsTime getFirstTimestamp(BIHistory history)
  {
    // Unlike the space default, no records gives BAbsTime.NULL rather than null, in line with
    // getLastTimestamp here.
    BAbsTime t = getSummary(history).getFirstTimestamp();
    return t == null ? BAbsTime.NULL : t;
  }

  /** Removes every record of the history of the id, if there is one. */
  default void clearAllRecords(BHistoryId id)
  {
    // The single-id removals resolve the id to its nav ord and use the array forms, so an
    // implementation need only supply those; an unknown id does nothing.
    BIHistory h = getHistory(id);
    if (h != null) clearAllRecords(new BOrd[] { h.getNavOrd() });
  }

  /** Removes the history of the id, if there is one. */
  default void deleteHistory(BHistoryId id)
  {
    // An id with no history deletes nothing and does not throw.
    BIHistory h = getHistory(id);
    if (h != null) deleteHistories(new BOrd[] { h.getNavOrd() });
  }

  /** Removes every record of the histories that the ords name. */
  void clearAllRecords(BOrd[] histories);

  /** Removes the records older than the time from the histories that the ords name. */
  void clearOldRecords(BOrd[] histories, BAbsTime before);

  /** Removes the histories that the ords name. */
  void deleteHistories(BOrd[] histories);
}
