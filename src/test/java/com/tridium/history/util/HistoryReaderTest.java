package com.tridium.history.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.tridium.history.db.BLocalHistoryDatabase;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import javax.baja.history.BCapacity;
import javax.baja.history.BHistoryConfig;
import javax.baja.history.BHistoryId;
import javax.baja.history.BNumericTrendRecord;
import javax.baja.history.db.HistoryDatabaseConnection;
import javax.baja.sys.BAbsTime;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class HistoryReaderTest
{
  @Rule public TemporaryFolder home = new TemporaryFolder();

  static String run(String... args)
  {
    // System.out is swapped to capture what main prints, and restored in finally even if main
    // throws.
    PrintStream old = System.out;
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    // Autoflush pushes each printed line into the buffer.
    System.setOut(new PrintStream(out, true));
    try
    {
      HistoryReader.main(args);
    }
    finally
    {
      System.setOut(old);
    }
    // Trimming drops the trailing line separator, so splitting yields exactly one entry per
    // record.
    return out.toString().trim();
  }

  @Test
  public void printsEveryRecordOfTheHistory()
  {
    String oldHome = System.setProperty("station.home", home.getRoot().getPath());
    try
    {
      BHistoryId id = BHistoryId.make("/demo/temp");
      BNumericTrendRecord[] recs = new BNumericTrendRecord[2];
      BLocalHistoryDatabase db = new BLocalHistoryDatabase(null);
      try (HistoryDatabaseConnection conn = db.getDbConnection(null))
      {
        conn.createHistory(new BHistoryConfig(id, BNumericTrendRecord.TYPE.getTypeSpec(), BCapacity.UNLIMITED));
        for (int i = 0; i < 2; ++i)
        {
          recs[i] = new BNumericTrendRecord();
          // Two records a minute apart, with values 20.5 and 21.5.
          recs[i].setTimestamp(BAbsTime.make(1704067200000L + i * 60000L));
          recs[i].setValue(20.5 + i);
          conn.append(conn.getHistory(id), recs[i]);
        }
      }
      // The database is closed so HistoryReader opens the files itself.
      db.close();
      // Given a station name and a history id, each record is printed on its own line as its
      // toString.
      assertArrayEquals(new String[] { recs[0].toString(), recs[1].toString() },
        run("demo", "/demo/temp").split(System.lineSeparator()));
      // With only one argument, only the usage line is printed.
      assertEquals("Usage: HistoryReader <station> <history id>", run("/demo/temp"));
    }
    finally
    {
      if (oldHome == null) System.clearProperty("station.home"); else System.setProperty("station.home", oldHome);
    }
  }
}
