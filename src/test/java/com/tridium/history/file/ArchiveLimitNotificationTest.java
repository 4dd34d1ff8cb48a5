package com.tridium.history.file;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.tridium.fox.session.FoxSession;
import com.tridium.history.BHistoryTimeQueryTest;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.baja.history.BCapacity;
import javax.baja.history.BHistoryConfig;
import javax.baja.history.BHistoryId;
import javax.baja.history.BHistoryService;
import javax.baja.history.BNumericTrendRecord;
import javax.baja.history.HistoryCursor;
import javax.baja.job.BJobService;
import javax.baja.space.BComponentSpace;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BFacets;
import javax.baja.sys.BObject;
import javax.baja.sys.BStation;
import javax.baja.sys.BString;
import javax.baja.sys.BasicContext;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BNotification;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ArchiveLimitNotificationTest
{
  @Rule public TemporaryFolder home = new TemporaryFolder();

  /** The job service that keeps the notifications fired. */
  public static class Jobs
    extends BJobService
  {
    /**
     * Notices are queued for the test instead of being sent anywhere.
     */
    public void fireNotification(BNotification n) { fired.add(n); }
    public Type getType() { return TYPE; }
    public static final Type TYPE = Sys.loadType(Jobs.class);
    /**
     * A blocking queue lets the test wait for a notice fired later or on another thread.
     */
    final BlockingQueue<BNotification> fired = new LinkedBlockingQueue<>();
  }

  /** A workbench query over the archive limit gets a notice naming the history. */
  @Test
  public void noticeNamesTheHistory() throws Exception
  {
    // The previous value is kept so the finally block can restore it, or clear it if there was
    // none.
    String oldHome = System.setProperty("station.home", home.getRoot().getPath());
    BStation station = new BStation();
    station.setStationName("demo");
    BHistoryService history = new BHistoryService();
    station.getServices().add("HistoryService", history);
    Jobs jobs = new Jobs();
    station.getServices().add("JobService", jobs);
    BHistoryTimeQueryTest.ListArchive archive = new BHistoryTimeQueryTest.ListArchive();
    history.getArchiveHistoryProviders().add("archive", archive);
    new BComponentSpace("station", station);
    Sys.setStation(station);
    station.start();
    FoxSession session = new FoxSession(null);
    try
    {
      // The fox session id and remote VM facets tie the query's context to the open session.
      Context cx = new BasicContext(null, BFacets.make(new String[] { "foxSessionId", "foxRemoteVmUuid" },
        new BObject[] { BString.make(session.getId()), BString.make("wb-1") }));
      BHistoryConfig config = new BHistoryConfig(BHistoryId.make("/demo/temp"), BNumericTrendRecord.TYPE.getTypeSpec(), BCapacity.UNLIMITED);
      ArchiveHistoryWorkbenchNotifier.getInstance().checkForExceededArchiveLimitNotification(archive, cx, config,
        HistoryCursor.makeArchiveLimitExceededContext(null), BAbsTime.make(0), BAbsTime.now());
      // Waits up to 60 seconds. It returns null on timeout, which the next line reports as "no
      // notice".
      BNotification notice = jobs.fired.poll(60, TimeUnit.SECONDS);
      assertNotNull("no notice", notice);
      // The message itself is the failure text, so a wrong notice shows what it said.
      assertTrue(notice.get("message").toString(), notice.get("message").toString().contains("/demo/temp"));
    }
    finally
    {
      session.close();
      station.stop();
      Sys.setStation(null);
      if (oldHome == null) System.clearProperty("station.home"); else System.setProperty("station.home", oldHome);
    }
  }
}
