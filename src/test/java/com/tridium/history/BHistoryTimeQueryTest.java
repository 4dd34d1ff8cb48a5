package com.tridium.history;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Optional;

import javax.baja.collection.BITable;
import javax.baja.collection.TableCursor;
import javax.baja.history.BCapacity;
import javax.baja.history.BHistoryConfig;
import javax.baja.history.BHistoryId;
import javax.baja.history.BHistoryRecord;
import javax.baja.history.BHistoryService;
import javax.baja.history.BNumericTrendRecord;
import javax.baja.history.HistoryQuery;
import javax.baja.history.db.BArchiveHistoryProvider;
import javax.baja.history.db.HistoryDatabaseConnection;
import javax.baja.naming.BOrd;
import javax.baja.space.BComponentSpace;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BNumber;
import javax.baja.sys.BRelTime;
import javax.baja.sys.BStation;
import javax.baja.sys.Context;
import javax.baja.sys.Cursor;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** A station whose history "/demo/temp" holds minutes 6..10 locally; its archive provider holds minutes 1..5. */
public class BHistoryTimeQueryTest
{
  @Rule public TemporaryFolder home = new TemporaryFolder();
  private String oldHome;
  private BStation station;
  private BHistory history;

  /**
   * Fixed base time in ms; t(m) is m minutes later, e.g. t(2) = T0 + 120000.
   */
  static final long T0 = 1704067200000L;
  static BAbsTime t(int minute) { return BAbsTime.make(T0 + minute * 60000L); }

  static BNumericTrendRecord rec(int minute)
  {
    BNumericTrendRecord r = new BNumericTrendRecord();
    r.setTimestamp(t(minute));
    // The value equals the minute, so results read as a list of minutes.
    r.setValue(minute);
    return r;
  }

  /** Archived records, start included and end excluded, as the provider contract says. */
  public static class ListArchive
    extends BArchiveHistoryProvider
  {
    public boolean isLikelyToContainArchivedHistory(BHistoryConfig config, Context cx) { return true; }

    protected Optional<Cursor<BHistoryRecord>> doTimeQuery(BHistoryConfig config, BAbsTime start, BAbsTime end,
                                                           boolean newestFirst, int limit, Context cx)
    {
      List<BHistoryRecord> list = new ArrayList<>();
      for (int m = 1; m <= 5; ++m)
        if ((start == null || !t(m).isBefore(start)) && (end == null || t(m).isBefore(end))) list.add(rec(m));
      if (newestFirst) Collections.reverse(list);
      return Optional.of(new Cursor<BHistoryRecord>()
      {
        // The cursor starts before the first record; the first next() moves onto it.
        public boolean next() { return ++i < list.size(); }
        public BHistoryRecord get() { return list.get(i); }
        int i = -1;
      });
    }

    public Type getType() { return TYPE; }
    public static final Type TYPE = Sys.loadType(ListArchive.class);
  }

  @Before
  public void startStation()
  {
    // The old station.home is kept so stopStation can restore it.
    oldHome = System.setProperty("station.home", home.getRoot().getPath());
    // Grants the historyArchive license feature; stopStation revokes it.
    Sys.getLicenseManager().grantForTest("tridium", "historyArchive", Collections.emptyMap());
    station = new BStation();
    BHistoryService service = new BHistoryService();
    station.getServices().add("HistoryService", service);
    ListArchive archive = new ListArchive();
    archive.setEnabled(true);
    // The provider is added before start so it starts with the station.
    service.getArchiveHistoryProviders().add("archive", archive);
    new BComponentSpace("station", station);
    Sys.setStation(station);
    station.start();
    // The try closes the connection once the local records 6..10 are written.
    try (HistoryDatabaseConnection conn = service.getDatabase().getDbConnection(null))
    {
      BHistoryId id = BHistoryId.make("/demo/temp");
      conn.createHistory(new BHistoryConfig(id, BNumericTrendRecord.TYPE.getTypeSpec(), BCapacity.UNLIMITED));
      for (int m = 6; m <= 10; ++m) conn.append(conn.getHistory(id), rec(m));
      history = (BHistory)conn.getHistory(id);
    }
  }

  @After
  public void stopStation()
  {
    station.stop();
    Sys.setStation(null);
    Sys.getLicenseManager().revokeAllForTest();
    if (oldHome == null) System.clearProperty("station.home"); else System.setProperty("station.home", oldHome);
  }

  static List<Integer> minutes(BHistoryTimeQuery query)
  {
    List<Integer> list = new ArrayList<>();
    try (TableCursor<BHistoryRecord> c = query.cursor())
    {
      while (c.next()) list.add((int)((BNumericTrendRecord)c.get()).getValue());
    }
    return list;
  }

  @Test
  public void historyOrdRangeReadsArchivedThenLocalRecords()
  {
    HistoryQuery q = new HistoryQuery("/demo/temp?start=" + t(2).encodeToString() + ";end=" + t(8).encodeToString());
    BAbsTime now = BAbsTime.now();
    assertEquals(history.getId(), q.getHistoryId());
    // Archive minutes 2..5 come first, then local 6..8. Both bounds are included here even though
    // the provider excludes its end. Newest first reverses the whole list.
    assertEquals(Arrays.asList(2, 3, 4, 5, 6, 7, 8),
      minutes(new BHistoryTimeQuery(history, q.getStartTime(now), q.getEndTime(now), false)));
    assertEquals(Arrays.asList(8, 7, 6, 5, 4, 3, 2),
      minutes(new BHistoryTimeQuery(history, q.getStartTime(now), q.getEndTime(now), true)));
  }

  @Test
  public void historyOrdWithRangeIsATableBqlSelectsFrom()
  {
    BOrd ord = BOrd.make("history:/demo/temp?start=" + t(2).encodeToString() + ";end=" + t(8).encodeToString()
      + "|bql:select value where value > 4");
    List<Double> values = new ArrayList<>();
    try (TableCursor<?> c = ((BITable<?>)ord.get(station)).cursor())
    {
      while (c.next()) values.add(((BNumber)c.cell(c.getTable().getColumns().get("value"))).getDouble());
    }
    // Of minutes 2..8, "value > 4" keeps 5..8.
    assertEquals(Arrays.asList(5.0, 6.0, 7.0, 8.0), values);
  }

  @Test
  public void boundsIncludeBothEndsAndOpenEndsReachEveryRecord()
  {
    assertEquals(Arrays.asList(6, 7, 8), minutes(new BHistoryTimeQuery(history, t(6), t(8), false)));
    assertEquals(Arrays.asList(1, 2, 3, 4, 5, 6, 7, 8, 9, 10), minutes(new BHistoryTimeQuery(history, null, null, false)));
    assertEquals(t(8), new BHistoryTimeQuery(history, t(6), t(8), false).lastTimestamp());
    // From t(8) + 1 s to t(9) - 1 s there is no record.
    assertTrue(new BHistoryTimeQuery(history, t(8).add(BRelTime.SECOND), t(9).subtract(BRelTime.SECOND), false).isEmpty());
    // no record at the end: the one before it, carried by the cursor's context
    assertEquals(t(8), BHistoryTimeQuery.getLastRecordInRange(history, null, t(8).add(BRelTime.SECOND), false, null).get().getTimestamp());
  }

  @Test
  public void excludeArchiveContextLeavesArchivedRecordsOut()
  {
    // With this context only the local minutes 6..10 are read.
    Context cx = HistoryQuery.makeExcludeArchiveDataContext(null);
    assertEquals(Arrays.asList(6, 7, 8, 9, 10), minutes(new BHistoryTimeQuery(history, null, null, false, cx)));
  }
}
