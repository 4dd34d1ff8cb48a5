package com.tridium.history.file;

import static org.junit.Assert.assertEquals;

import com.tridium.history.db.BLocalHistoryDatabase;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.baja.history.BCapacity;
import javax.baja.history.BFullPolicy;
import javax.baja.history.BHistoryConfig;
import javax.baja.history.BHistoryId;
import javax.baja.history.BHistoryRecord;
import javax.baja.history.BStringTrendRecord;
import javax.baja.history.db.HistoryDatabaseConnection;
import javax.baja.status.BStatus;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.Cursor;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Histories of records that differ in size, full by record count, through the station's history database. */
public class VariableLengthHistoryTableTest
{
  @Rule public TemporaryFolder home = new TemporaryFolder();
  private String oldHome;

  @Before public void setHome() { oldHome = System.setProperty("station.home", home.getRoot().getPath()); }
  @After public void resetHome() { if (oldHome == null) System.clearProperty("station.home"); else System.setProperty("station.home", oldHome); }

  static final BHistoryId ID = BHistoryId.make("/demo/text");

  /** Appends texts of 1..count letters to a new history of capacity 3 and reads what is kept after reopening. */
  static List<String> write(BFullPolicy policy, int count)
  {
    // A new database object is used for each write, so the second session reads what the first
    // left on disk.
    BLocalHistoryDatabase db = new BLocalHistoryDatabase(null);
    try (HistoryDatabaseConnection conn = db.getDbConnection(null))
    {
      BHistoryConfig config = new BHistoryConfig(ID, BStringTrendRecord.TYPE.getTypeSpec(), BCapacity.makeByRecordCount(3));
      config.setFullPolicy(policy);
      conn.createHistory(config);
      for (int i = 1; i <= count; ++i)
        conn.append(conn.getHistory(ID), new BStringTrendRecord().set(BAbsTime.make(1704067200000L + i * 60000L), "xxxxxxxx".substring(0, i), BStatus.ok));
    }
    // Closing before the second connection means the records read back come from the files, not
    // from memory.
    db.close();
    List<String> kept = new ArrayList<>();
    try (HistoryDatabaseConnection conn = db.getDbConnection(null))
    {
      // As the expected lists show, the scan yields the newest record first.
      for (Cursor<BHistoryRecord> c = conn.scan(conn.getHistory(ID), true); c.next(); ) kept.add(((BStringTrendRecord)c.get()).getValue());
    }
    db.close();
    return kept;
  }

  @Test
  public void fullTableRollsOverOrStops()
  {
    // Roll keeps the last three of eight appends (lengths 8, 7, 6), newest first.
    assertEquals("[xxxxxxxx, xxxxxxx, xxxxxx]", write(BFullPolicy.roll, 8).toString());
    // the rolled-over records were dropped from the file: header, then three length-prefixed records
    long size = new File(home.getRoot(), "history/demo/text/data.hdb").length();
    // The kept lengths 8 + 7 + 6 total 3 × 7, so three seven-letter records plus a 4-byte prefix
    // each give the data size after the 8-byte header.
    assertEquals(8 + 3 * (4 + new BStringTrendRecord().set(BAbsTime.make(1), "xxxxxxx", BStatus.ok).getRecordSize()), size);
    // write() always creates the history, so both files must be gone before the history is made
    // again.
    new File(home.getRoot(), "history/demo/text/config.bog").delete();
    new File(home.getRoot(), "history/demo/text/data.hdb").delete();
    // Stop keeps the first three of five appends (lengths 1, 2, 3), newest first.
    assertEquals("[xxx, xx, x]", write(BFullPolicy.stop, 5).toString());
  }
}
