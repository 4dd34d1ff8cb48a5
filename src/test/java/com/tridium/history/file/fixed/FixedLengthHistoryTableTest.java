package com.tridium.history.file.fixed;

import static org.junit.Assert.assertEquals;

import com.tridium.history.BNumeric64BitTrendRecord;
import com.tridium.history.db.BLocalHistoryDatabase;

import java.util.ArrayList;
import java.util.List;

import javax.baja.history.BCapacity;
import javax.baja.history.BFullPolicy;
import javax.baja.history.BHistoryConfig;
import javax.baja.history.BHistoryId;
import javax.baja.history.BHistoryRecord;
import javax.baja.history.BNumericTrendRecord;
import javax.baja.history.db.HistoryDatabaseConnection;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.Cursor;
import javax.baja.sys.Type;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FixedLengthHistoryTableTest
{
  @Rule public TemporaryFolder home = new TemporaryFolder();
  private String oldHome;

  @Before public void setHome() { oldHome = System.setProperty("station.home", home.getRoot().getPath()); }
  @After public void resetHome() { if (oldHome == null) System.clearProperty("station.home"); else System.setProperty("station.home", oldHome); }

  static final BHistoryId ID = BHistoryId.make("/demo/temp");
  static final long T0 = 1704067200000L;

  /** Makes the history in a new database, appends records from..to (value i at minute i) and closes. */
  static void write(Type type, BCapacity capacity, BFullPolicy policy, int from, int to)
  {
    BLocalHistoryDatabase db = new BLocalHistoryDatabase(null);
    try (HistoryDatabaseConnection conn = db.getDbConnection(null))
    {
      // The history is created only if it is missing. A later write appends to it, ignoring the
      // capacity and policy passed.
      if (conn.getHistory(ID) == null)
      {
        BHistoryConfig config = new BHistoryConfig(ID, type.getTypeSpec(), capacity);
        config.setFullPolicy(policy);
        conn.createHistory(config);
      }
      for (int i = from; i <= to; ++i)
      {
        BNumericTrendRecord rec = (BNumericTrendRecord)type.getInstance();
        rec.setTimestamp(BAbsTime.make(T0 + i * 60000L));
        // Multiples of 1.25 this small, up to 1001 × 1.25 = 1251.25, are exact at 32 or 64 bits,
        // so the text read back matches range() exactly.
        rec.setValue(i * 1.25);
        conn.append(conn.getHistory(ID), rec);
      }
    }
    // Closing ensures read() opens a fresh database on the same files.
    db.close();
  }

  /** The records of the history read from a newly opened database, as "minute=value". */
  static List<String> read()
  {
    List<String> records = new ArrayList<>();
    BLocalHistoryDatabase db = new BLocalHistoryDatabase(null);
    // The cursor closes before the connection, in reverse order of opening.
    try (HistoryDatabaseConnection conn = db.getDbConnection(null);
         Cursor<BHistoryRecord> c = conn.scan(conn.getHistory(ID)))
    {
      while (c.next())
        records.add((c.get().getTimestamp().getMillis() - T0) / 60000L + "=" + ((BNumericTrendRecord)c.get()).getValue());
    }
    db.close();
    return records;
  }

  /**
   * Builds the expected "minute=value" list, in the same format read() produces.
   */
  static List<String> range(int from, int to)
  {
    List<String> list = new ArrayList<>();
    for (int i = from; i <= to; ++i) list.add(i + "=" + i * 1.25);
    return list;
  }

  @Test
  public void appendsAndReadsBackAfterReopen()
  {
    write(BNumeric64BitTrendRecord.TYPE, BCapacity.UNLIMITED, BFullPolicy.roll, 1, 3);
    // The second write reopens the database and appends to the existing history rather than
    // replacing it.
    write(BNumeric64BitTrendRecord.TYPE, BCapacity.UNLIMITED, BFullPolicy.roll, 4, 5);
    assertEquals(range(1, 5), read());
  }

  @Test
  public void rollDropsTheOldestRecordsBeyondCapacity()
  {
    // 16-byte records: 256 a page, so 1000 records wrap the ring of 3 pages
    write(BNumericTrendRecord.TYPE, BCapacity.makeByRecordCount(300), BFullPolicy.roll, 1, 1000);
    // With capacity 300, rolling after 1000 appends keeps minutes 701 to 1000.
    assertEquals(range(701, 1000), read());
    // The history already exists, so the null capacity and policy are never used. One more append
    // drops minute 701.
    write(BNumericTrendRecord.TYPE, null, null, 1001, 1001);
    assertEquals(range(702, 1001), read());
  }

  @Test
  public void stopRefusesRecordsOnceFull()
  {
    write(BNumericTrendRecord.TYPE, BCapacity.makeByRecordCount(5), BFullPolicy.stop, 1, 7);
    // Stop keeps the first five of seven appends and refuses minutes 6 and 7.
    assertEquals(range(1, 5), read());
  }
}
