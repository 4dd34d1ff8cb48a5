package javax.baja.alarmOrion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.tridium.alarm.db.file.BFileAlarmDbConfig;
import com.tridium.alarmOrion.archive.BOrionArchiveAlarmProvider;
import com.tridium.orion.BOrionService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.baja.alarm.AlarmDbConnection;
import javax.baja.alarm.BAckState;
import javax.baja.alarm.BAlarmClass;
import javax.baja.alarm.BAlarmRecord;
import javax.baja.alarm.BAlarmService;
import javax.baja.alarm.BSourceState;
import javax.baja.collection.BITable;
import javax.baja.naming.BOrd;
import javax.baja.naming.BOrdList;
import javax.baja.rdb.BRdbms;
import javax.baja.space.BComponentSpace;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BFacets;
import javax.baja.sys.BStation;
import javax.baja.sys.Cursor;
import javax.baja.sys.Sys;
import javax.baja.util.BUuid;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class OrionAlarmArchiveTest
{
  @Rule public TemporaryFolder home = new TemporaryFolder();

  @After
  public void stopStation()
  {
    // The station is set process-wide, so it is cleared here and the next test's station does not
    // meet this one.
    st.stop();
    Sys.setStation(null);
  }

  /** Alarms of the station's alarm database, exported by the archive provider, are read back from the archive. */
  @Test
  public void alarmsAreArchivedAndQueriedFromTheArchive() throws Exception
  {
    BAlarmService svc = new BAlarmService();
    BOrionArchiveAlarmProvider provider = new BOrionArchiveAlarmProvider();
    // This names the "ArchiveDb" slot that start() adds to the station, so the two names must
    // match.
    provider.setRdbOrd(BOrd.make("station:|slot:/ArchiveDb"));
    svc.add("OrionArchive", provider);
    // The provider is added before start(), which starts the station, so it comes up with the
    // service.
    start(svc);
    // The fault cause is the failure message, so a provider that did not reach ok shows why.
    assertTrue(provider.getFaultCause(), provider.getStatus().isOk());

    // The record at second 0 is offnormal and so stays open. The one at second 1 is normal and
    // acked, so it is closed.
    BAlarmRecord open = alarm(0, BSourceState.offnormal);
    open.setAlarmData(BFacets.make("msgText", "too hot"));
    BAlarmRecord closed = alarm(1, BSourceState.normal);
    closed.setAckState(BAckState.acked);
    try (AlarmDbConnection local = svc.getAlarmDb().getDbConnection(null))
    {
      local.append(open);
      local.append(closed);
      // Both records are exported, in scan order: second 0, then second 1.
      assertEquals(Arrays.asList(open.getUuid(), closed.getUuid()), provider.exportClearedRecords(local.scan()));
    }

    // Both records are in the archive, but only the offnormal one is still open.
    assertEquals(Collections.singletonList(open.getUuid()), query("alarm:archive|bql:select * from openAlarms"));
    try (AlarmDbConnection archive = svc.getAlarmArchive().get().getDbConnection(null))
    {
      assertEquals(2, archive.getRecordCount());
      BAlarmRecord back = archive.getRecord(open.getUuid());
      assertEquals(open.getSource(), back.getSource());
      assertEquals("too hot", back.getAlarmData().get("msgText").toString());
      // The class name is per station (see start), so this checks the record kept its own class.
      assertEquals(className, back.getAlarmClass());
    }
  }

  /** A capacity change trims the oldest records; the class counts follow; a store within capacity is kept. */
  @Test
  public void storeIsTrimmedToItsCapacity() throws Exception
  {
    BOrionAlarmService svc = orionAlarmService();
    // Five records at seconds 0 to 4.
    List<BUuid> all = append(svc, 0, 1, 2, 3, 4);
    BFileAlarmDbConfig config = (BFileAlarmDbConfig)svc.getAlarmDbConfig();
    // A capacity equal to the record count trims nothing.
    config.setCapacity(5);
    assertEquals(all, scan(svc));

    config.setCapacity(3);
    // Capacity 3 keeps the three newest records, seconds 2, 3 and 4, which is sublist 2 to 5.
    assertEquals(all.subList(2, 5), scan(svc));
    assertEquals(3, alarmClass.getTotalAlarmCount());
  }

  /** Records come in timestamp order; a time query's ends are inclusive, a null end is open. */
  @Test
  public void timeQueriesReturnTheRecordsOfTheRange() throws Exception
  {
    BOrionAlarmService svc = orionAlarmService();
    // These are appended out of order. The ids are for seconds 2, 0, 3 and 1.
    List<BUuid> ids = append(svc, 2, 0, 3, 1);
    // Sorted by time, seconds 0, 1, 2 and 3 are ids 1, 3, 0 and 2.
    List<BUuid> byTime = Arrays.asList(ids.get(1), ids.get(3), ids.get(0), ids.get(2));
    assertEquals(byTime, scan(svc));
    try (AlarmDbConnection c = svc.getAlarmDb().getDbConnection(null))
    {
      // From second 1 to second 2, both ends are included: byTime entries 1 and 2.
      assertEquals(byTime.subList(1, 3), uuids(c.timeQuery(time(1), time(2))));
      // A null start is open, giving seconds 0 and 1.
      assertEquals(byTime.subList(0, 2), uuids(c.timeQuery(null, time(1))));
      // A NULL end is open, giving second 3 only.
      assertEquals(byTime.subList(3, 4), uuids(c.timeQuery(time(3), BAbsTime.NULL)));
    }
  }

  /** An update replaces the stored fields, alarm data and sources, and moves the class counts. */
  @Test
  public void updateReplacesTheStoredRecord() throws Exception
  {
    BOrionAlarmService svc = orionAlarmService();
    BAlarmRecord rec = alarm(0, BSourceState.offnormal);
    // There are two facets here and only one after the update. This shows the update replaces the
    // alarm data rather than merging it.
    rec.setAlarmData(BFacets.make(new String[] { "msgText", "notes" }, new javax.baja.sys.BObject[] { javax.baja.sys.BString.make("a"), javax.baja.sys.BString.make("x") }));
    try (AlarmDbConnection c = svc.getAlarmDb().getDbConnection(null))
    {
      c.append(rec);
      // Total, open, in alarm and unacked, as counts() builds them.
      assertEquals("1 1 1 1", counts());
      rec.setSourceState(BSourceState.normal);
      rec.setAckState(BAckState.acked);
      rec.setAlarmData(BFacets.make("msgText", "b"));
      // The source goes from two ords to one, so a merge would show up as a length difference.
      rec.setSource(BOrdList.make(new BOrd[] { BOrd.make("station:|slot:/ArchiveDb") }));
      c.update(rec);

      BAlarmRecord back = c.getRecord(rec.getUuid());
      assertFalse(back.isOpen());
      assertEquals(rec.getAlarmData(), back.getAlarmData());
      assertEquals(rec.getSource(), back.getSource());
      assertEquals(1, c.getRecordCount());
    }
    // Normal and acked, the record is still counted in the total but in none of the other three
    // counts.
    assertEquals("1 0 0 0", counts());
  }

  /** A normal record that needs no ack was never counted unacked, so its update takes nothing from that count. */
  @Test
  public void updateOfARecordThatNeedsNoAckKeepsTheUnackedCount() throws Exception
  {
    BOrionAlarmService svc = orionAlarmService();
    BAlarmRecord normal = alarm(0, BSourceState.normal);
    normal.setAckRequired(false);
    try (AlarmDbConnection c = svc.getAlarmDb().getDbConnection(null))
    {
      c.append(normal);
      c.append(alarm(1, BSourceState.offnormal));
      // The needs-no-ack normal record counts as open but is neither in alarm nor unacked. The
      // offnormal one counts everywhere.
      assertEquals("2 2 1 1", counts());
      normal.setAlarmData(BFacets.make("msgText", "b"));
      c.update(normal);
    }
    assertEquals("2 2 1 1", counts());
  }

////////////////////////////////////////////////////////////////
// Support
////////////////////////////////////////////////////////////////

  private BOrionAlarmService orionAlarmService()
  {
    BOrionAlarmService svc = new BOrionAlarmService();
    svc.setDbOrd(BOrd.make("station:|slot:/AlarmDb"));
    start(svc);
    return svc;
  }

  /** A station with the Orion service, two in-memory databases and the alarm service with a class of its own. */
  private void start(BAlarmService svc)
  {
    // Each test's user home is its own temporary folder.
    System.setProperty("baja.userHome", home.getRoot().getPath());
    st = new BStation();
    new BComponentSpace("station", st);
    Sys.setStation(st);
    for (String db : new String[] { "AlarmDb", "ArchiveDb" })
    {
      BRdbms rdbms = new BRdbms();
      // The nanoTime suffix gives every station fresh H2 in-memory databases. DB_CLOSE_DELAY=-1
      // keeps each one alive while no connection is open.
      rdbms.setUrl("jdbc:h2:mem:" + db + System.nanoTime() + ";DB_CLOSE_DELAY=-1");
      st.add(db, rdbms);
    }
    st.getServices().add("OrionService", new BOrionService());
    // Orion alarm classes are cached by name whatever their database, so each station has a class name of its own
    className = "class" + ++stations;
    alarmClass = new BAlarmClass();
    svc.add(className, alarmClass);
    st.getServices().add("AlarmService", svc);
    // The station starts only after every service and database is in place.
    st.start();
  }

  private BAlarmRecord alarm(int second, BSourceState state)
  {
    BAlarmRecord rec = new BAlarmRecord();
    rec.setTimestamp(time(second));
    rec.setAlarmClass(className);
    rec.setSourceState(state);
    // Ack is required so that new records count as unacked.
    rec.setAckRequired(true);
    // Two source ords, so the update test can see them replaced by one.
    rec.setSource(BOrdList.make(new BOrd[] { BOrd.make("station:|slot:/AlarmDb"), BOrd.make("station:|slot:/Services") }));
    return rec;
  }

  /** Whole seconds from a fixed time. */
  private static BAbsTime time(int second)
  {
    // Second n is n × 1000 ms after a fixed base; second 3 is base + 3000.
    return BAbsTime.make(1767225600000L + second * 1000L);
  }

  private List<BUuid> append(BAlarmService svc, int... seconds) throws Exception
  {
    List<BUuid> ids = new ArrayList<>();
    try (AlarmDbConnection c = svc.getAlarmDb().getDbConnection(null))
    {
      for (int s : seconds)
      {
        BAlarmRecord rec = alarm(s, BSourceState.offnormal);
        c.append(rec);
        ids.add(rec.getUuid());
      }
    }
    return ids;
  }

  private List<BUuid> scan(BAlarmService svc) throws Exception
  {
    try (AlarmDbConnection c = svc.getAlarmDb().getDbConnection(null))
    {
      return uuids(c.scan());
    }
  }

  private static List<BUuid> uuids(Cursor<BAlarmRecord> c)
  {
    List<BUuid> ids = new ArrayList<>();
    while (c.next()) ids.add(c.get().getUuid());
    // The cursor is closed only after it is drained.
    c.close();
    return ids;
  }

  @SuppressWarnings("unchecked")
  private List<BUuid> query(String ord)
  {
    // The ord is resolved against the station. The result is cast to the table type that the query
    // returns.
    return uuids(((BITable<BAlarmRecord>)BOrd.make(ord).get(st)).cursor());
  }

  /** Total, open, in alarm and unacked counts of the station's alarm class. */
  private String counts()
  {
    return alarmClass.getTotalAlarmCount() + " " + alarmClass.getOpenAlarmCount() + " "
      + alarmClass.getInAlarmCount() + " " + alarmClass.getUnackedAlarmCount();
  }

  /**
   * This is static, so class names stay distinct across every station started in this JVM.
   */
  private static int stations;

  private BStation st;
  private String className;
  private BAlarmClass alarmClass;
}
