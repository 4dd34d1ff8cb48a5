package javax.baja.obix.driver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.function.BooleanSupplier;

import javax.baja.alarm.AlarmDbConnection;
import javax.baja.alarm.BAlarmRecord;
import javax.baja.control.BNumericPoint;
import javax.baja.history.BHistoryId;
import javax.baja.history.BHistoryRecord;
import javax.baja.history.BHistoryService;
import javax.baja.history.BNumericTrendRecord;
import javax.baja.history.db.HistoryDatabaseConnection;
import javax.baja.job.BJobState;
import javax.baja.obix.driver.alarm.BObixAlarmImport;
import javax.baja.obix.driver.history.BObixHistoryImport;
import javax.baja.obix.driver.point.BObixPointDiscoveryJob;
import javax.baja.obix.driver.point.BObixPointDiscoveryResult;
import javax.baja.obix.driver.point.BObixProxyExt;
import javax.baja.security.BPassword;
import javax.baja.sys.BComponent;
import javax.baja.sys.BRelTime;
import javax.baja.sys.Cursor;
import javax.baja.sys.Subscriber;
import javax.baja.sys.Sys;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The oBIX client driver pointed at the station's own /obix: point discovery and polling,
 * history and alarm import.
 */
public class BObixClientTest
{
  @ClassRule public static TemporaryFolder home = new TemporaryFolder();

  @BeforeClass
  public static void start() throws Exception
  {
    // Each test class starts its own station in its own temporary home, and all its tests share
    // that station.
    ObixStation.start(home.getRoot());
    client = new BObixClient();
    // The client targets the lobby of the station in this JVM, on the loopback port chosen in
    // ObixStation.start.
    client.setLobby("http://127.0.0.1:" + ObixStation.port + "/obix/");
    client.setAuthUser("obix");
    client.setAuthPass(BPassword.make(ObixStation.PASSWORD));
    // Short watch intervals keep point and alarm updates well inside await's 60-second limit.
    client.getPoints().setWatchInterval(BRelTime.make(200));
    client.getAlarms().setWatchInterval(BRelTime.make(200));
    ObixStation.network.add("self", client);
    client.attach();
    // Attaching completes asynchronously, so the tests wait until the state reports attached.
    await(() -> client.getState().isAttached());
    assertTrue(client.isTridiumServer());
  }

  @AfterClass
  public static void stop() { ObixStation.stop(); }

  @Test
  public void pointsAreDiscovered() throws Exception
  {
    BObixPointDiscoveryJob job = (BObixPointDiscoveryJob)client.getPoints().submitPointDiscoveryJob().get(Sys.getStation());
    await(() -> job.getJobState() == BJobState.success);
    // Walks the discovery tree config, Points, temp, out by oBIX name; child throws if a level is
    // missing.
    BObixPointDiscoveryResult out = child(child(child(child(job.getResult(), job, "config"), job, "Points"), job, "temp"), job, "out");
    assertTrue(out.isPoint());
    assertEquals("real", out.getElement());
    assertEquals("/obix/config/Points/temp/out/", out.getHref());
  }

  @Test
  public void pointIsPolledThroughAWatch() throws Exception
  {
    BNumericPoint pt = new BNumericPoint();
    BObixProxyExt ext = new BObixProxyExt();
    ext.setHref("/obix/config/Points/temp/out/");
    pt.setProxyExt(ext);
    client.getPoints().add("temp", pt);
    new Subscriber().subscribe(pt);
    // This compares against the source's current value, not 72.5, because another test in this
    // class sets it to 81.5 and test order is not fixed.
    await(() -> pt.getOut().getValue() == ObixStation.temp.getOut().getValue());
    assertTrue(ext.getSubscription().isSubscribed());
    ObixStation.temp.getOut().setValue(81.5);
    await(() -> pt.getOut().getValue() == 81.5);
  }

  /** A proxy with a wrong href faults alone: the watch and the other proxies of its batch are kept. */
  @Test
  public void wrongHrefFaultsItsOwnPointOnly() throws Exception
  {
    BNumericPoint boiler = proxy("boiler", "/obix/config/Plant/boiler/temperature/");
    new Subscriber().subscribe(boiler);
    await(() -> ((BObixProxyExt)boiler.getProxyExt()).getSubscription().isSubscribed());
    // The watch URI is taken before the bad proxy joins, so a watch re-created after the fault
    // would show up as a changed URI.
    String watch = client.getPoints().getWatchUri();
    BNumericPoint wrong = proxy("wrong", "/obix/config/Plant/noSuchThing/temperature/");
    BNumericPoint value = proxy("value", "/obix/config/Points/temp/out/value/");
    new Subscriber().subscribe(new BComponent[] { wrong, value });
    await(() -> ((BObixProxyExt)value.getProxyExt()).getSubscription().isSubscribed() && wrong.getStatus().isFault());
    // The watch URI is absolute; cutting it at "/obix/" gives the path that ObixStation.http puts
    // after its own host and port. Polling the server-side watch directly shows that both good
    // hrefs are still in it.
    String out = ObixStation.http("POST", watch.substring(watch.indexOf("/obix/")) + "pollRefresh/", null)[1];
    assertTrue(out, out.contains("href=\"/obix/config/Plant/boiler/temperature/\"") && out.contains("href=\"/obix/config/Points/temp/out/value/\""));
    assertEquals(watch, client.getPoints().getWatchUri());
  }

  /** A subscribed proxy whose href is edited is subscribed under its new href and follows it. */
  @Test
  public void editedHrefIsSubscribed() throws Exception
  {
    javax.baja.control.BNumericWritable sp = (javax.baja.control.BNumericWritable)((BComponent)ObixStation.station.get("Points")).get("sp");
    BNumericPoint pt = proxy("edited", "/obix/config/Points/sp/fallback/");
    BObixProxyExt ext = (BObixProxyExt)pt.getProxyExt();
    new Subscriber().subscribe(pt);
    await(() -> ext.getSubscription().isSubscribed());
    ext.setHref("/obix/config/Points/sp/out/");
    // Setting in10 changes sp's out, not its fallback, so the proxy reaches 55.5 only once it
    // follows the edited href.
    sp.set("in10", new javax.baja.status.BStatusNumeric(55.5));
    await(() -> pt.getOut().getValue() == 55.5);
  }

  @Test
  public void historyIsImported() throws Exception
  {
    BObixHistoryImport imp = new BObixHistoryImport();
    imp.setHref("/obix/histories/demo/temp/");
    imp.setHistoryId(BHistoryId.make("self", "temp"));
    client.getHistories().add("temp", imp);
    imp.execute();
    // execute runs asynchronously; a non-null last success marks the end of the import.
    await(() -> !imp.getLastSuccess().isNull());
    try (HistoryDatabaseConnection conn = ((BHistoryService)Sys.getService(BHistoryService.TYPE)).getDatabase().getDbConnection(null);
         Cursor<BHistoryRecord> c = conn.scan(conn.getHistory(BHistoryId.make("self", "temp"))))
    {
      // ObixStation appends 10, 20 and 30, oldest first; the import must bring exactly those, in
      // that order, and nothing more.
      for (double v = 10; v <= 30; v += 10)
      {
        assertTrue(c.next());
        assertEquals(v, ((BNumericTrendRecord)c.get()).getValue(), 0);
      }
      assertTrue(!c.next());
    }
  }

  @Test
  public void alarmsAreImported() throws Exception
  {
    BObixAlarmImport imp = new BObixAlarmImport();
    imp.setHref("/obix/config/Services/AlarmService/~alarmFeed/");
    imp.setAlarmClass("hvac");
    client.getAlarms().add("feed", imp);
    await(() -> imp.getSubscription().isSubscribed());
    // Client and server share one alarm service, so the imported alarm is looked up under the
    // routed alarm's UUID; its feedName facet is the sign that the import has reached it.
    await(() -> "feed".equals(String.valueOf(record().getAlarmFacet("feedName"))));
    assertEquals("too hot", record().getAlarmFacet("msgText").toString());
    assertEquals(imp.getSlotPathOrd(), record().getSource().get(0));
  }

  private static BAlarmRecord record()
  {
    // A fresh connection is opened on each call, so every await poll reads the record's current
    // state.
    try (AlarmDbConnection conn = ObixStation.alarms.getAlarmDb().getDbConnection(null))
    {
      return conn.getRecord(ObixStation.alarm.getUuid());
    }
    catch (java.io.IOException e)
    {
      // The IOException is wrapped because record is called from BooleanSupplier lambdas, which
      // cannot throw checked exceptions.
      throw new java.io.UncheckedIOException(e);
    }
  }

  private static BObixPointDiscoveryResult child(BObixPointDiscoveryResult r, BObixPointDiscoveryJob job, String name)
  {
    for (BObixPointDiscoveryResult k : r.getChildren(job)) if (k.getObixName().equals(name)) return k;
    throw new AssertionError("No " + name + " under " + r.getHref());
  }

  private static BNumericPoint proxy(String name, String href)
  {
    BNumericPoint pt = new BNumericPoint();
    BObixProxyExt ext = new BObixProxyExt();
    ext.setHref(href);
    pt.setProxyExt(ext);
    client.getPoints().add(name, pt);
    return pt;
  }

  private static void await(BooleanSupplier done) throws Exception
  {
    // Polls every 50 ms for up to 60 s; the condition is checked before the first sleep, so one
    // that already holds returns at once.
    for (long end = System.currentTimeMillis() + 60000; !done.getAsBoolean(); Thread.sleep(50))
      if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
  }

  /**
   * Set once in start and shared by every test in the class.
   */
  private static BObixClient client;
}
