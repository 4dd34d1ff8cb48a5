package com.tridium.history.util;

import com.tridium.history.db.BLocalHistoryDatabase;

import java.io.IOException;

import javax.baja.history.BHistoryId;
import javax.baja.history.BHistoryRecord;
import javax.baja.history.BHistoryService;
import javax.baja.history.BIHistory;
import javax.baja.history.db.HistoryDatabaseConnection;
import javax.baja.sys.Cursor;

/**
 * The HistoryReader class is used to read history records from a station.
 */
public class HistoryReader
{
  /**
   * Checks parameters and invokes {@link #read(BHistoryId)} to read the param history ids
   */
  public static void main(String[] args)
  {
    // Only the history id in args[1] is used; the station argument is checked for count but never
    // read.
    if (args.length != 2)
    {
      System.out.println("Usage: HistoryReader <station> <history id>");
      return;
    }

    HistoryReader historyReader = new HistoryReader();
    try
    {
      // BHistoryId.make parses the id string given on the command line.
      historyReader.read(BHistoryId.make(args[1]));
    }
    catch (IOException ioe)
    {
      System.out.println("Unable to read history:");
      // Prints the cause rather than the IOException itself; with no cause, the IOException is
      // printed.
      Throwable cause = ioe.getCause();
      (cause != null ? cause : ioe).printStackTrace();
    }
  }

  /**
   * private constructor
   */
  private HistoryReader()
  {
  }

  /**
   * reads the history records and write them to sysout.
   * @param historyId id of the history to be read.
   */
  public void read(BHistoryId historyId) throws IOException
  {
    // The database is built with no history service, and it is closed in the finally block whether
    // or not the read succeeds.
    BLocalHistoryDatabase db = new BLocalHistoryDatabase((BHistoryService) null);
    try
    {
      // The connection and the cursor are closed by try-with-resources before db.close() runs in
      // the finally block.
      try (HistoryDatabaseConnection conn = db.getDbConnection(null))
      {
        BIHistory history = conn.getHistory(historyId);
        try (Cursor<BHistoryRecord> c = conn.scan(history))
        {
          // Each record is printed through its toString in scan order until the cursor is
          // exhausted.
          while (c.next())
          {
            BHistoryRecord rec = c.get();
            System.out.println(rec);
          }
        }
      }
    }
    finally
    {
      db.close();
    }
  }
}
