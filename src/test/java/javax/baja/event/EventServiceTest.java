package javax.baja.event;

import static org.junit.Assert.*;

import com.tridium.event.BEventSourceFolder;
import com.tridium.event.filters.BBqlEventFilter;
import com.tridium.event.filters.BComponentEventIdFilter;
import com.tridium.event.filters.BComponentEventSourceTypeFilter;
import com.tridium.event.filters.BHistoryEventIdFilter;
import com.tridium.event.filters.BHistoryIdFilter;
import com.tridium.event.filters.BTypeFilter;
import com.tridium.event.recipients.BAlarmRecipient;
import com.tridium.event.recipients.BEmailRecipient;
import com.tridium.event.recipients.BOutputStreamRecipient;
import com.tridium.event.recipients.BStationRecipient;
import com.tridium.event.sources.BAlarmEventSource;
import com.tridium.event.sources.BComponentEventSource;
import com.tridium.event.sources.BComponentTypeEventSource;
import com.tridium.event.sources.BHistoryEventSource;
import com.tridium.fox.sys.BFoxServerConnection;
import com.tridium.fox.sys.BFoxService;
import com.tridium.nd.BNiagaraNetwork;
import com.tridium.nd.BNiagaraStation;

import java.io.ByteArrayOutputStream;
import java.net.ServerSocket;
import java.util.Collections;
import java.util.function.BooleanSupplier;

import javax.baja.alarm.AlarmDbConnection;
import javax.baja.alarm.BAlarmRecord;
import javax.baja.alarm.BAlarmService;
import javax.baja.email.BEmailAddressList;
import javax.baja.email.BEmailService;
import javax.baja.email.BOutgoingAccount;
import javax.baja.history.BCapacity;
import javax.baja.history.BHistoryConfig;
import javax.baja.history.BHistoryEvent;
import javax.baja.history.BHistoryId;
import javax.baja.history.BHistoryService;
import javax.baja.history.BNumericTrendRecord;
import javax.baja.history.db.HistoryDatabaseConnection;
import javax.baja.naming.BOrd;
import javax.baja.space.BComponentSpace;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BComponent;
import javax.baja.sys.BComponentEvent;
import javax.baja.sys.BComponentEventMask;
import javax.baja.sys.BDouble;
import javax.baja.sys.BStation;
import javax.baja.sys.BString;
import javax.baja.sys.Cursor;
import javax.baja.sys.IllegalChildException;
import javax.baja.sys.LocalizableRuntimeException;
import javax.baja.sys.Sys;
import javax.baja.util.BFolder;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class EventServiceTest
{
  @Rule public TemporaryFolder home = new TemporaryFolder();

  @Before
  public void startStation()
  {
    System.setProperty("station.home", home.getRoot().getPath());
    System.setProperty("baja.userHome", home.getRoot().getPath());
    // The license is granted for the event service. stopStation() revokes it.
    Sys.getLicenseManager().grantForTest("tridium", "eventService", Collections.emptyMap());
    st = new BStation();
    new BComponentSpace("station", st);
    Sys.setStation(st);
    BFoxService fox = new BFoxService();
    fox.getServerConnections().add("fromRemote", server);
    st.getServices().add("FoxService", fox);
    st.getServices().add("AlarmService", alarms);
    st.getServices().add("HistoryService", history);
    BEmailService email = new BEmailService();
    email.add("mail", account);
    st.getServices().add("EmailService", email);
    BNiagaraNetwork net = new BNiagaraNetwork();
    net.add("remote", remote);
    st.getServices().add("NiagaraNetwork", net);
    st.add("plant", plant);
    plant.add("temp", BDouble.make(20));
    st.getServices().add("EventService", svc);
    st.start();
  }

  @After
  public void stopStation()
  {
    st.stop();
    Sys.setStation(null);
    Sys.getLicenseManager().revokeAllForTest();
  }

////////////////////////////////////////////////////////////////
// Jobs
////////////////////////////////////////////////////////////////

  /** Alarms through a BQL filter to another station of the process over fox, whose event service writes them out. */
  @Test
  public void alarmsThroughBqlFilterToRemoteStation()
    throws Exception
  {
    ByteArrayOutputStream otherOut = new ByteArrayOutputStream();
    BStation other = startRemote(otherOut);
    try
    {
      // Events sent to the service itself go to out. The alarm test expects out to stay empty,
      // since its alarms enter through a source.
      svc.routeTo(BOutputStreamRecipient.make(out));
      BAlarmEventSource src = new BAlarmEventSource();
      svc.add("alarms", src);
      // Only priorities below 100 pass: urgent (10) passes and low (200) does not.
      src.routeTo(BBqlEventFilter.make("value.priority < 100")).routeTo(BStationRecipient.make("remote"));

      BAlarmRecord low = new BAlarmRecord();
      low.setPriority(200);
      src.routeAlarm(low);
      BAlarmRecord urgent = new BAlarmRecord();
      urgent.setPriority(10);
      src.routeAlarm(urgent);
      await(() -> otherOut.size() > 0);
      // Exactly one line, and it starts with urgent's uuid.
      assertTrue(otherOut.toString(), otherOut.toString().startsWith(urgent.getUuid() + " ") && otherOut.toString().indexOf('\n') == otherOut.size() - 1);
      assertEquals("", out.toString());
    }
    finally
    {
      other.stop();
    }
  }

  /** Component events to another station of the process over fox, whose event service writes them out and filters them by value. */
  @Test
  public void componentEventsToRemoteStation()
    throws Exception
  {
    ByteArrayOutputStream otherOut = new ByteArrayOutputStream(), fast = new ByteArrayOutputStream();
    BStation other = startRemote(otherOut);
    // The other station is bound to this thread so the route is made against it. It is restored
    // right after.
    BStation was = Sys.setThreadStation(other);
    ((BEventService)other.getServices().get("EventService")).routeTo(BBqlEventFilter.make("value.value = 60")).routeTo(BOutputStreamRecipient.make(fast));
    Sys.setThreadStation(was);
    try
    {
      BComponent boiler = new BComponent(), pumps = new BComponent();
      plant.add("boiler", boiler);
      plant.add("pumps", pumps);
      boiler.add("temp", BDouble.make(20));
      pumps.add("speed", BDouble.make(50));
      BComponentEventSource src = new BComponentEventSource();
      src.setOrd(BOrd.make("station:|slot:/plant"));
      // Depth 2 reaches boiler's and pumps' own slots below plant.
      src.setDepth(2);
      // Only property changes and additions are sent.
      src.setEvents(BComponentEventMask.make(new int[] { BComponentEvent.PROPERTY_CHANGED, BComponentEvent.PROPERTY_ADDED }));
      svc.add("plant", src);
      src.routeTo(BStationRecipient.make("remote"));
      boiler.set("temp", BDouble.make(22));
      pumps.set("speed", BDouble.make(60));
      pumps.add("string2", BString.make("on"));
      // Three events: two changes and one addition.
      await(() -> otherOut.toString().split("\n").length == 3);
      assertEquals("propertyChanged slot:/plant/boiler.temp\npropertyChanged slot:/plant/pumps.speed\npropertyAdded slot:/plant/pumps.string2\n", otherOut.toString());
      // On the other station, "value.value = 60" passes only the speed change.
      assertEquals("propertyChanged slot:/plant/pumps.speed\n", fast.toString());
    }
    finally
    {
      other.stop();
    }
  }

  /** Another station of the process, its event service writing out what it gets, that the network's "remote" names by its fox port and reaches by itself. */
  private BStation startRemote(ByteArrayOutputStream otherOut)
    throws Exception
  {
    BStation other = new BStation();
    new BComponentSpace("other", other);
    BFoxService fox = new BFoxService();
    // Port 0 takes a free port. The socket is closed before fox binds that port.
    try (ServerSocket free = new ServerSocket(0)) { fox.getFoxPort().setPublicServerPort(free.getLocalPort()); }
    other.getServices().add("FoxService", fox);
    BEventService otherSvc = new BEventService();
    other.getServices().add("EventService", otherSvc);
    // The other station is set while its routing is made and it starts, then st is set again.
    Sys.setStation(other);
    otherSvc.routeTo(BOutputStreamRecipient.make(otherOut));
    other.start();
    Sys.setStation(st);
    remote.getClientConnection().setPort(fox.getFoxPort().getPublicServerPort());
    // The network's "remote" connects to the other station's fox port with these credentials.
    remote.getClientConnection().setCredentials(com.tridium.nd.NdStation.superUser(other, "st"));
    return other;
  }

  /** History database events through the id filters to the alarm service. */
  @Test
  public void historyEventsThroughIdFiltersToAlarmService()
    throws Exception
  {
    BHistoryId id = BHistoryId.make("/demo/temp");
    BHistoryEventSource src = new BHistoryEventSource();
    svc.add("histories", src);
    // Only appended events of /demo/temp reach the alarm recipient.
    src.routeTo(BHistoryEventIdFilter.make(BHistoryEvent.APPENDED)).routeTo(BHistoryIdFilter.make(id))
      .routeTo(new BAlarmRecipient());

    try (HistoryDatabaseConnection conn = history.getDatabase().getDbConnection(null))
    {
      conn.createHistory(new BHistoryConfig(id, BNumericTrendRecord.TYPE.getTypeSpec(), BCapacity.UNLIMITED));
      BNumericTrendRecord rec = new BNumericTrendRecord();
      rec.setTimestamp(BAbsTime.now());
      conn.append(conn.getHistory(id), rec);
    }
    // The alarm's event value facet reads "appended /demo/temp".
    await(() -> alarmValues().equals("appended /demo/temp;"));
  }

  /** Property changes of one component through the id and source type filters, emailed. */
  @Test
  public void componentEventsThroughFiltersToEmail()
  {
    BComponentEventSource src = new BComponentEventSource();
    src.setOrd(BOrd.make("station:|slot:/plant"));
    src.setEvents(BComponentEventMask.make(new int[] { BComponentEvent.PROPERTY_CHANGED }));
    svc.add("plant", src);
    BEmailRecipient mail = new BEmailRecipient();
    mail.setTo(BEmailAddressList.make("ops@localhost"));
    // This names the "mail" account slot of the email service.
    mail.setEmailAccount("mail");
    src.routeTo(BComponentEventIdFilter.make(BComponentEvent.PROPERTY_CHANGED))
      .routeTo(BComponentEventSourceTypeFilter.make(BFolder.TYPE.getTypeSpec())).routeTo(mail);

    plant.set("temp", BDouble.make(21));
    await(() -> account.getOutbox().size() == 1);
    String m = account.getOutbox().get(0);
    // Header lines end in CRLF.
    assertTrue(m, m.contains("To: ops@localhost\r\n") && m.contains("Subject: Niagara Event\r\n"));
    assertTrue(m, m.contains("Value:       propertyChanged slot:/plant.temp"));
  }

  /** Changes of every component of a type, through a value type filter, to an output stream. */
  @Test
  public void componentTypeEventsThroughTypeFilterToOutputStream()
  {
    BComponentTypeEventSource src = new BComponentTypeEventSource();
    // This covers every BFolder, plant included.
    src.setTypeSpec(BFolder.TYPE.getTypeSpec());
    src.setEvents(BComponentEventMask.make(new int[] { BComponentEvent.PROPERTY_ADDED }));
    svc.add("folders", src);
    src.routeTo(BTypeFilter.make(BComponentEvent.TYPE)).routeTo(BOutputStreamRecipient.make(out));

    plant.add("flow", BDouble.make(3));
    await(() -> out.toString().equals("propertyAdded slot:/plant.flow\n"));
  }

////////////////////////////////////////////////////////////////
// Service rules
////////////////////////////////////////////////////////////////

  @Test
  public void serviceRules()
  {
    BEventSourceFolder folder = new BEventSourceFolder();
    svc.add("folder", folder);
    BEventSource x = new BEventSource();
    folder.add("x", x);
    // Sources are found by name inside folders too.
    assertSame(x, svc.getEventSource("x"));
    // An unknown name gives the default source.
    assertSame(svc.getDefaultSource(), svc.getEventSource("none"));
    // A second source named x is refused, even though the first x is inside a folder.
    try { svc.add("x", new BEventSource()); fail(); } catch (LocalizableRuntimeException expected) {}
    // A plain folder is not an allowed child.
    try { svc.add("plain", new BFolder()); fail(); } catch (IllegalChildException expected) {}

    // the service drops events while it is not licensed; disabled recipients drop them too
    svc.routeTo(BOutputStreamRecipient.make(out));
    BOutputStreamRecipient off = BOutputStreamRecipient.make(out);
    off.setEnabled(false);
    svc.routeTo(off);
    Sys.getLicenseManager().revokeAllForTest();
    svc.process(new BEvent());
    Sys.getLicenseManager().grantForTest("tridium", "eventService", Collections.emptyMap());
    BAlarmRecord rec = new BAlarmRecord();
    svc.process(BEvent.make(rec));
    await(() -> out.size() > 0);
    // Exactly one line, rec's. The event sent while unlicensed and the disabled recipient add
    // nothing.
    assertTrue(out.toString(), out.toString().startsWith(rec.getUuid() + " ") && out.toString().indexOf('\n') == out.size() - 1);
  }

////////////////////////////////////////////////////////////////
// Support
////////////////////////////////////////////////////////////////

  private String alarmValues()
  {
    StringBuilder sb = new StringBuilder();
    try (AlarmDbConnection c = alarms.getAlarmDb().getDbConnection(null); Cursor<BAlarmRecord> cur = c.scan())
    {
      while (cur.next()) sb.append(cur.get().getAlarmFacet(BAlarmRecipient.EVENT_VALUE)).append(';');
    }
    catch (Exception e)
    {
      throw new AssertionError(e);
    }
    return sb.toString();
  }

  private static void await(BooleanSupplier done)
  {
    long end = System.currentTimeMillis() + 60000;
    while (!done.getAsBoolean())
    {
      // After 60 s the test fails instead of hanging.
      if (System.currentTimeMillis() > end) fail("timed out");
      try { Thread.sleep(10); } catch (InterruptedException e) { throw new AssertionError(e); }
    }
  }

  private BStation st;
  /**
   * JUnit makes a new instance for each test, so every station gets new components and a new out.
   */
  private final BEventService svc = new BEventService();
  private final BAlarmService alarms = new BAlarmService();
  private final BHistoryService history = new BHistoryService();
  private final BOutgoingAccount account = new BOutgoingAccount();
  private final BNiagaraStation remote = new BNiagaraStation();
  private final BFoxServerConnection server = new BFoxServerConnection();
  private final BFolder plant = new BFolder();
  private final ByteArrayOutputStream out = new ByteArrayOutputStream();
}
