package javax.baja.history.db;

import javax.baja.history.BHistoryConfig;
import javax.baja.history.BHistoryRecord;
import javax.baja.history.BIHistory;
import javax.baja.history.HistorySpaceConnection;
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
}
