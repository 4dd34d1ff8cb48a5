package javax.baja.alarm;

import static org.junit.Assert.*;

import com.tridium.alarm.BConsoleRecipient;
import com.tridium.alarm.ack.BAlarmAcknowledger;
import com.norderio.jsonToolkit.inbound.handler.BAlarmUuidAckHandler;
import com.norderio.jsonToolkit.outbound.schema.support.BJsonSchemaService;
import com.tridium.alarm.db.file.BFileAlarmDbConfig;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.baja.collection.BITable;
import javax.baja.collection.TableCursor;
import javax.baja.license.LicenseManager;
import javax.baja.naming.BOrd;
import javax.baja.naming.BOrdList;
import javax.baja.security.BPermissionsMap;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BComponent;
import javax.baja.sys.BComponentEvent;
import javax.baja.sys.BStation;
import javax.baja.sys.BString;
import javax.baja.sys.BasicContext;
import javax.baja.sys.Clock;
import javax.baja.sys.Cursor;
import javax.baja.sys.NotRunningException;
import javax.baja.sys.Subscriber;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.space.BComponentSpace;
import javax.baja.user.BUser;
import javax.baja.user.BUserService;
import javax.baja.util.BUuid;
import javax.baja.util.Queue;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class AlarmServiceTest
{
  @Rule public TemporaryFolder home = new TemporaryFolder();

  @Before
  public void startStation()
  {
    // The file alarm database lands under this folder, at stations/station/alarm/alarm.adb, as the
    // persistence test checks.
    System.setProperty("baja.userHome", home.getRoot().getPath());
    st = new BStation();
    new BComponentSpace("station", st);
    Sys.setStation(st);
    svc = new BAlarmService();
    hvac = new BAlarmClass();
    svc.add("hvac", hvac);
    // alarm() sets every record's source to station:|slot:/acker, so this component has to sit at
    // the station root under that name.
    acker = new Acker();
    st.add("acker", acker);
    st.getServices().add("AlarmService", svc);
    st.start();
  }

  @After
  public void stopStation()
  {
    st.stop();
    Sys.setStation(null);
    // Licences granted by a test are revoked here so that they do not leak into the next test.
    LicenseManager.INSTANCE.revokeAllForTest();
  }

////////////////////////////////////////////////////////////////
// Jobs
////////////////////////////////////////////////////////////////

  @Test
  public void alarmIsRoutedThroughItsClass()
    throws Exception
  {
    // The class priority for toOffnormal replaces the record's own, so the stored priority is 10.
    hvac.getPriority().setToOffnormal(10);
    BAlarmRecord rec = route(alarm("hvac", BSourceState.offnormal));
    BAlarmRecord stored = get(rec.getUuid());
    assertEquals(10, stored.getPriority());
    assertEquals("hvac", stored.getAlarmClass());
    assertNotNull(stored.getAlarmData().get("TimeZone"));
    assertEquals(rec.getTimestamp(), hvac.getTimeOfLastAlarm());
    assertCounts(1, 1, 1, 1);

    // An unknown class name is routed to the default alarm class instead of being lost.
    route(alarm("nosuchclass", BSourceState.offnormal));
    assertEquals(1, svc.getDefaultAlarmClass().getTotalAlarmCount());
  }

  @Test
  public void alarmsAreKeptInTheFileDatabase()
    throws Exception
  {
    BAlarmRecord rec = route(alarm("hvac", BSourceState.offnormal));
    // Stopping the station writes the database file. startStation then builds a fresh station on
    // the same home, and the record and class counts come back from that file.
    st.stop();
    assertTrue(new File(home.getRoot(), "stations/station/alarm/alarm.adb").length() > 0);

    startStation();
    assertEquals("hvac", get(rec.getUuid()).getAlarmClass());
    assertCounts(1, 1, 1, 1);
  }

  @Test
  public void bqlTablesListOpenAndAckPendingAlarms()
    throws Exception
  {
    // Three records are routed: an unacked open one, an Ack Pending one, and a closed one (normal
    // and acked). openAlarms returns the first two.
    BAlarmRecord open = route(alarm("hvac", BSourceState.offnormal));
    BAlarmRecord pending = alarm("hvac", BSourceState.offnormal);
    pending.setAckState(BAckState.ackPending);
    route(pending);
    BAlarmRecord closed = alarm("hvac", BSourceState.normal);
    closed.setAckState(BAckState.acked);
    route(closed);

    assertEquals(2, query("alarm:|bql:select * from openAlarms").size());
    assertEquals(Collections.singletonList(pending.getUuid()), query("alarm:|bql:select * from ackPendingAlarms"));
    assertEquals(Collections.singletonList(open.getUuid()),
      query("alarm:|bql:select * from openAlarms where ackState = 'unacked'"));
  }

  @Test
  public void alarmIsAcknowledged()
    throws Exception
  {
    BAlarmRecord rec = route(alarm("hvac", BSourceState.offnormal));
    // The ack is handled asynchronously and is recorded under the acker's user name. Afterwards
    // only the unacked count falls to 0.
    acker.ack(rec.getUuid());
    drain();
    BAlarmRecord acked = get(rec.getUuid());
    assertEquals(BAckState.acked, acked.getAckState());
    assertEquals("operator", acked.getUser());
    assertFalse(acked.getAckTime().isNull());
    assertEquals(1, acker.getTotalAlarmsAckedToday());
    assertEquals("", acker.getLastAlarmAckedFailureCause());
    assertCounts(1, 1, 1, 0);
  }

  /**
   * The JSON ack handler asks for the ack, then routes the Ack Pending record; held up between the
   * two until the ack has been stored, it still leaves the alarm Acked.
   */
  @Test
  public void ackByUuidEndsAcked()
    throws Exception
  {
    // The JSON handler needs the import licence and runs as "integration", so that user has to
    // exist in a UserService. The ack is still recorded under "ops" from the message body.
    LicenseManager.INSTANCE.grantForTest("tridium", "jsonToolkit", Collections.singletonMap("import", "true"));
    BUserService users = new BUserService();
    BUser integration = new BUser();
    integration.setPermissions(BPermissionsMap.SUPER_USER);
    users.add("integration", integration);
    st.getServices().add("UserService", users);
    BJsonSchemaService json = new BJsonSchemaService();
    json.setRunAsUser("integration");
    st.getServices().add("JsonSchemaService", json);
    BAlarmUuidAckHandler handler = new BAlarmUuidAckHandler();
    st.add("jsonAck", handler);
    // Putting the class under GateFolder makes each lookup of "gated" pass through its
    // getChildComponents.
    GateFolder gate = new GateFolder();
    svc.add("gate", gate);
    gate.add("gated", new BAlarmClass());
    BAlarmRecord rec = route(alarm("gated", BSourceState.offnormal));

    // This holds up this thread's second class lookup until the ack is stored. The Ack Pending
    // record therefore arrives after it and must not undo it.
    gate.hold(Thread.currentThread(), () -> get(rec.getUuid()).isAcknowledged());
    handler.routeValue(BString.make("{\"user\":\"ops\",\"alarms\":[\"" + rec.getUuid().encodeToString() + "\"]}"), null);
    drain();
    BAlarmRecord stored = get(rec.getUuid());
    assertEquals(BAckState.acked, stored.getAckState());
    assertFalse(stored.getAckTime().isNull());
    assertEquals("ops", stored.getUser());
  }

  @Test
  public void unackedAlarmIsEscalatedOnce()
    throws Exception
  {
    // The old record is routed 600000 ms (10 minutes) back. Two escalation passes must produce
    // exactly one escalatedAlarm1 event, with "level1" stored on the old record.
    hvac.setEscalationLevel1Enabled(true);
    List<BAlarmRecord> escalated = new ArrayList<>();
    new Subscriber()
    {
      public void event(BComponentEvent e)
      {
        if (e.getSlot() == BAlarmClass.escalatedAlarm1) escalated.add((BAlarmRecord)e.getValue());
      }
    }.subscribe(hvac);
    BAlarmRecord old = alarm("hvac", BSourceState.offnormal);
    old.setTimestamp(BAbsTime.make(Clock.millis() - 600000L));
    route(old);
    route(alarm("hvac", BSourceState.offnormal));

    svc.escalateAlarms();
    drain();
    svc.escalateAlarms();
    drain();
    assertEquals(1, escalated.size());
    assertEquals("level1", get(old.getUuid()).getAlarmFacet(BAlarmClass.ESCALATED).toString());
  }

  @Test
  public void consoleRecipientReceivesAlarms()
    throws Exception
  {
    // Without the alarm licence the console recipient is faulted and refuses alarms, as the test
    // further down shows.
    LicenseManager.INSTANCE.grantForTest("tridium", "alarm", Collections.emptyMap());
    BConsoleRecipient console = new BConsoleRecipient();
    svc.add("console", console);
    // The recipient is linked only to hvac, so the defaultAlarmClass alarm never reaches it or its
    // open-alarm list.
    console.linkTo(hvac, BAlarmClass.alarm, BAlarmRecipient.routeAlarm);
    List<BAlarmRecord> received = new ArrayList<>();
    console.registerAlarmHandler((c, a) -> received.add(a));

    BAlarmRecord rec = route(alarm("hvac", BSourceState.offnormal));
    route(alarm("defaultAlarmClass", BSourceState.offnormal));
    assertEquals(1, received.size());
    assertEquals(rec.getUuid(), received.get(0).getUuid());
    BUser operator = new BUser();
    operator.setPermissions(BPermissionsMap.SUPER_USER);
    try (Cursor<BAlarmRecord> c = console.getOpenAlarms(new BasicContext(operator)))
    {
      assertTrue(c.next());
      assertEquals(rec.getUuid(), c.get().getUuid());
      assertFalse(c.next());
    }
  }

////////////////////////////////////////////////////////////////
// Rules
////////////////////////////////////////////////////////////////

  @Test
  public void transitionsAndAckStatesDriveTheClassCounts()
    throws Exception
  {
    // assertCounts takes total, open, in alarm and unacked. Going back to normal clears only "in
    // alarm", and the ack then closes the record.
    BAlarmRecord rec = route(alarm("hvac", BSourceState.offnormal));
    assertTrue(rec.isOpen());
    assertCounts(1, 1, 1, 1);

    rec.setSourceState(BSourceState.normal);
    route(rec);
    assertTrue(get(rec.getUuid()).isOpen());
    assertCounts(1, 1, 0, 1);

    rec.setAckState(BAckState.acked);
    route(rec);
    assertFalse(get(rec.getUuid()).isOpen());
    assertCounts(1, 0, 0, 0);

    // An alert routed already acked is stored as normal, with alert as its transition, and it
    // counts only toward the total.
    BAlarmRecord alert = alarm("hvac", BSourceState.alert);
    alert.setAckState(BAckState.acked);
    route(alert);
    BAlarmRecord stored = get(alert.getUuid());
    assertEquals(BSourceState.normal, stored.getSourceState());
    assertEquals(BSourceState.alert, stored.getAlarmTransition());
    assertCounts(2, 0, 0, 0);
  }

  @Test
  public void classDecidesWhetherAnAckIsRequired()
    throws Exception
  {
    // The class, not the record, decides: ackRequired false on the record is stored as true.
    BAlarmRecord rec = alarm("hvac", BSourceState.offnormal);
    rec.setAckRequired(false);
    route(rec);
    assertTrue(get(rec.getUuid()).getAckRequired());

    // Once only toOffnormal needs an ack, the normal transition stores ackRequired false, and the
    // alarm no longer counts as unacked.
    hvac.setAckRequired(BAlarmTransitionBits.make(BAlarmTransitionBits.TO_OFFNORMAL));
    rec.setSourceState(BSourceState.normal);
    route(rec);
    assertFalse(get(rec.getUuid()).getAckRequired());
    assertCounts(1, 1, 0, 0);
  }

  @Test
  public void databaseIsTrimmedToItsCapacity()
    throws Exception
  {
    ((BFileAlarmDbConfig)svc.getAlarmDbConfig()).setCapacity(2);
    // With capacity 2, the third record pushes out the first. The class total follows the database
    // and reads 2, not 3.
    BAlarmRecord first = route(alarm("hvac", BSourceState.offnormal));
    route(alarm("hvac", BSourceState.offnormal));
    route(alarm("hvac", BSourceState.offnormal));
    assertNull(get(first.getUuid()));
    assertEquals(2, hvac.getTotalAlarmCount());
  }

  @Test
  public void consoleRecipientWithoutLicenceIsFaulted()
  {
    // With no licence granted, the recipient is faulted as soon as it is added, and handleAlarm
    // throws NotRunningException.
    BConsoleRecipient console = new BConsoleRecipient();
    svc.add("console", console);
    assertTrue(console.getStatus().isFault());
    try
    {
      console.handleAlarm(alarm("hvac", BSourceState.offnormal));
      fail();
    }
    catch (NotRunningException expected) {}
  }

////////////////////////////////////////////////////////////////
// Support
////////////////////////////////////////////////////////////////

  public static class Acker
    extends BAlarmAcknowledger
  {
    void ack(BUuid uuid) { ackAlarm(uuid, "operator"); }
  }

  /**
   * An alarm class folder that holds up the second alarm class lookup of one thread (the JSON ack
   * handler's routing of its Ack Pending record) until a condition holds.
   */
  public static class GateFolder
    extends BComponent
    implements BIAlarmClassFolder
  {
    /**
     * lookups is reset so that the held call is this thread's second lookup after hold.
     */
    void hold(Thread thread, Callable<Boolean> until) { this.thread = thread; this.until = until; lookups = 0; }

    @Override
    public BComponent[] getChildComponents()
    {
      // Only the held thread's second lookup waits, polling every 10 ms for at most 60 s. It then
      // proceeds even if the condition never held.
      if (Thread.currentThread() == thread && ++lookups == 2)
        try { for (long end = System.currentTimeMillis() + 60000; !until.call() && System.currentTimeMillis() < end; ) Thread.sleep(10); }
        catch (Exception e) { throw new RuntimeException(e); }
      return super.getChildComponents();
    }

    public Type getType() { return TYPE; }
    public static final Type TYPE = Sys.loadType(GateFolder.class);

    private Thread thread;
    private Callable<Boolean> until;
    private int lookups;
  }

  /**
   * Every record starts as requiring an ack and has the acker as its source.
   */
  private static BAlarmRecord alarm(String alarmClass, BSourceState state)
  {
    BAlarmRecord rec = new BAlarmRecord();
    rec.setAlarmClass(alarmClass);
    rec.setSourceState(state);
    rec.setAckRequired(true);
    rec.setSource(BOrdList.make(new BOrd[] { BOrd.make("station:|slot:/acker") }));
    return rec;
  }

  private BAlarmRecord route(BAlarmRecord rec)
    throws Exception
  {
    // The drain means the returned record is already stored when route returns.
    svc.routeAlarm(rec);
    drain();
    return rec;
  }

  /** Waits until the alarm service has done the work queued before, and the work that queued. */
  private void drain()
    throws Exception
  {
    for (int i = 0; i < 3; ++i)
    {
      CountDownLatch done = new CountDownLatch(1);
      ((Queue)svc.fw(601)).enqueue((Runnable)done::countDown);
      assertTrue(done.await(60, TimeUnit.SECONDS));
    }
  }

  private BAlarmRecord get(BUuid uuid)
    throws Exception
  {
    // Returns null when the uuid is not in the database, for example after trimming.
    try (AlarmDbConnection c = svc.getAlarmDb().getDbConnection(null))
    {
      return c.getRecord(uuid);
    }
  }

  @SuppressWarnings("unchecked")
  private List<BUuid> query(String ord)
  {
    List<BUuid> ids = new ArrayList<>();
    try (TableCursor<BAlarmRecord> c = ((BITable<BAlarmRecord>)BOrd.make(ord).get(st)).cursor())
    {
      while (c.next()) ids.add(c.get().getUuid());
    }
    return ids;
  }

  private void assertCounts(int total, int open, int inAlarm, int unacked)
  {
    assertEquals("total", total, hvac.getTotalAlarmCount());
    assertEquals("open", open, hvac.getOpenAlarmCount());
    assertEquals("in alarm", inAlarm, hvac.getInAlarmCount());
    assertEquals("unacked", unacked, hvac.getUnackedAlarmCount());
  }

  private BStation st;
  private BAlarmService svc;
  private BAlarmClass hvac;
  private Acker acker;
}
