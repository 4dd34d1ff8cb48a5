package javax.baja.history.db;

import javax.baja.history.BHistoryConfig;
import javax.baja.history.BHistoryRecord;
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

  /** Every record of the history, newest first when descending. */
  Cursor<BHistoryRecord> scan(BIHistory history, boolean descending);

  /** The timestamp of the history's newest record; the null time when it has none. */
  BAbsTime getLastTimestamp(BIHistory history);

  /** Removes every record of the histories that the ords name. */
  void clearAllRecords(BOrd[] histories);

  /** Removes the records older than the time from the histories that the ords name. */
  void clearOldRecords(BOrd[] histories, BAbsTime before);

  /** Removes the histories that the ords name. */
  void deleteHistories(BOrd[] histories);
}
