package javax.baja.history;

import javax.baja.collection.BITable;

import javax.baja.sys.BAbsTime;

/**
 * HistorySpaceConnection reads the histories of a history space.  It is
 * closed when its user is done.
 */
public interface HistorySpaceConnection
  extends AutoCloseable
{
  /** The history with the id, or null when the space has none. */
  BIHistory getHistory(BHistoryId id);

  /**
   * The default timestamp getters read this, so it must not be null for a history this connection
   * returned.
   */
  BHistorySummary getSummary(BIHistory history);

  /** The newest record of the history, or null when it has none. */
  BHistoryRecord getLastRecord(BIHistory history);

  /** The time of the history's first record, or null when it has none. */
  default BAbsTime getFirstTimestamp(BIHistory history) { return getSummary(history).getFirstTimestamp(); }

  /** The time of the history's last record, or null when it has none. */
  default BAbsTime getLastTimestamp(BIHistory history) { return getSummary(history).getLastTimestamp(); }

  /** The records from start to end, both included; null start or end leaves that side open. */
  BITable<BHistoryRecord> timeQuery(BIHistory history, BAbsTime start, BAbsTime end);

  /** Adds the record to the history (where the connection can write). */
  default void append(BIHistory history, BHistoryRecord record) { throw new UnsupportedOperationException("read-only history connection"); }

  /**
   * Declared without checked exceptions, so try-with-resources needs no catch for the close.
   */
  @Override
  void close();
}
