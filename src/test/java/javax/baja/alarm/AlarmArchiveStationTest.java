package javax.baja.alarm;

import static org.junit.Assert.*;

import com.tridium.sys.station.Station;

import java.io.File;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.baja.control.BNumericPoint;
import javax.baja.naming.BOrd;
import javax.baja.sys.BComponent;
import javax.baja.sys.BStation;
import javax.baja.sys.Cursor;
import javax.baja.sys.Sys;
import javax.baja.util.Queue;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The alarm service and its Orion archive provider as station/config.bog configures them. */
public class AlarmArchiveStationTest
{
  /**
   * The station home and the user home both live in this folder, so each test starts from empty
   * storage.
   */
  @Rule public TemporaryFolder home = new TemporaryFolder();

  /**
   * The station of station/config.bog with only the named services and top-level components,
   * started, its home and user home in the folder.
   */
  public static BStation startStationPart(File folder, String[] services, String... components)
    throws Exception
  {
    // Both properties are set before the station loads and are cleared in stopStation, so a later
    // test does not keep a deleted folder.
    System.setProperty("station.home", folder.getPath());
    System.setProperty("baja.userHome", folder.getPath());
    BStation st = Station.load(new File("station/config.bog"));
    // Only the named services are kept. The Services container itself is never removed by the
    // second loop.
    for (BComponent c : st.getServices().getChildComponents())
      if (!Arrays.asList(services).contains(c.getName())) st.getServices().remove(c.getName());
    for (BComponent c : st.getChildComponents())
      if (c != st.getServices() && !Arrays.asList(components).contains(c.getName())) st.remove(c.getName());
    Station.start(st);
    return st;
  }

  @After
  public void stopStation()
  {
    // st is still null if startStationPart failed, but the global station and the properties are
    // reset in any case.
    if (st != null) st.stop();
    Sys.setStation(null);
    System.clearProperty("station.home");
    System.clearProperty("baja.userHome");
  }

  @Test
  public void clearedAlarmReachesTheArchive()
    throws Exception
  {
    // Only the alarm and Orion services survive, along with the archive database and Points
    // components from config.bog.
    st = startStationPart(home.getRoot(), new String[] { "AlarmService", "OrionService" }, "AlarmArchiveDb", "Points");
    svc = (BAlarmService)Sys.getService(BAlarmService.TYPE);
    BNumericPoint temp = (BNumericPoint)BOrd.make("station:|slot:/Points/temp").get();
    // The value 95 and then 50 takes the point's alarm out and back to normal. The single stored
    // record is checked as normal below.
    temp.getOut().setValue(95);
    temp.execute();
    drain();
    temp.getOut().setValue(50);
    temp.execute();
    drain();
    BAlarmRecord rec;
    try (AlarmDbConnection c = svc.getAlarmDb().getDbConnection(null); Cursor<BAlarmRecord> all = c.scan())
    {
      assertTrue(all.next());
      // Copy the record so it stays usable after the cursor and the connection close.
      rec = (BAlarmRecord)all.get().newCopy(true);
    }
    assertTrue(rec.isNormal());
    // Acking a normal record closes it. It then leaves the local database and shows up acked in
    // the archive.
    svc.ackAlarm(rec);
    drain();

    try (AlarmDbConnection local = svc.getAlarmDb().getDbConnection(null);
         AlarmDbConnection archive = svc.getAlarmArchive().get().getDbConnection(null))
    {
      assertEquals(0, local.getRecordCount());
      assertEquals(BAckState.acked, archive.getRecord(rec.getUuid()).getAckState());
    }
  }

  /** Waits until the alarm service has done the work queued before, and the work that queued. */
  private void drain()
    throws Exception
  {
    // Each round's countdown runs only after everything queued ahead of it. Three rounds also
    // cover work queued by that work, and a round over 60 s fails the test.
    for (int i = 0; i < 3; ++i)
    {
      CountDownLatch done = new CountDownLatch(1);
      ((Queue)svc.fw(601)).enqueue((Runnable)done::countDown);
      assertTrue(done.await(60, TimeUnit.SECONDS));
    }
  }

  private BStation st;
  private BAlarmService svc;
}
