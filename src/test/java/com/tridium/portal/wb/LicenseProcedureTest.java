package com.tridium.portal.wb;

import static org.junit.Assert.*;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.baja.license.LicenseManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class LicenseProcedureTest
{
  @Rule public TemporaryFolder home = new TemporaryFolder();

  /** A portal stand-in on loopback: it answers pings, and licence requests with the licences it holds (404 with none). */
  @Before
  public void startPortal() throws Exception
  {
    portal = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
    portal.createContext("/", ex ->
    {
      requests.add(ex.getRequestURI().toString());
      String path = ex.getRequestURI().getPath();
      // Unknown paths get no body and a 404. So does /license/get while licenses is null.
      String body = path.equals("/ping") ? "<ok/>" : path.equals("/license/get") ? licenses : path.equals("/certificate/get") ? "<certificates/>" : null;
      byte[] b = body == null ? new byte[0] : body.getBytes(StandardCharsets.UTF_8);
      // A length of -1 tells the exchange no body follows. A length of 0 would mean a chunked
      // body.
      ex.sendResponseHeaders(body == null ? 404 : 200, b.length == 0 ? -1 : b.length);
      try (OutputStream out = ex.getResponseBody()) { out.write(b); }
    });
    portal.start();
    System.setProperty("niagara.portal.address", "127.0.0.1:" + portal.getAddress().getPort());
    // Licences are written under this temporary home, which the rule deletes after each test.
    System.setProperty("baja.home", home.getRoot().getPath());
  }

  @After
  public void stopPortal()
  {
    portal.stop(0);
    System.clearProperty("niagara.portal.address");
    System.clearProperty("baja.home");
  }

  /** With no licence for the host the portal refuses; the procedure falls to the online request, which launches no browser headless. */
  @Test
  public void portalRefusesWithoutLicense() throws Exception
  {
    LicenseProcedure p = new LicenseProcedure();
    p.stepTo(p.new CheckServer());
    awaitTitle(p, "onlineError.title");
    // The request log is the failure message, so an unexpected path shows up.
    assertTrue(requests.toString(), requests.stream().anyMatch(r -> r.startsWith("/license/get?hostId=")));
    // A refusal writes nothing to the licence folder.
    assertFalse(new File(home.getRoot(), "security/licenses").exists());
  }

  /** One licence set offered is written under the security folder; the licence check itself stays in force. */
  @Test
  public void offeredLicenseIsInstalledButGrantsNothing() throws Exception
  {
    licenses = "<list><licenses><license vendor='Acme' hostId='h'/></licenses></list>";
    LicenseProcedure p = new LicenseProcedure();
    p.stepTo(p.new CheckServer());
    awaitTitle(p, "licenseInstalled.title");
    // After the title appears, this also waits up to a minute for the licenseInstalled flag before
    // checking the file.
    for (long end = System.currentTimeMillis() + 60000; !p.licenseInstalled && System.currentTimeMillis() < end; ) Thread.sleep(20);
    assertTrue(new File(home.getRoot(), "security/licenses/Acme.license").isFile());
    // Writing the file grants no feature, so the licence check still applies.
    assertNull(LicenseManager.INSTANCE.getFeature("Acme", "station"));
  }

  /** A portal dialog closed by another thread while it is being opened returns to its caller. */
  @Test
  public void modalFrameClosedWhileOpeningReturns() throws Exception
  {
    BModalFrame frame = new BModalFrame()
    {
      @Override
      public void open()
      {
        super.open();
        // closeModal runs on another thread while open() is still in progress. The join makes the
        // close finish before open returns.
        Thread closer = new Thread(this::closeModal);
        closer.start();
        try { closer.join(); } catch (InterruptedException e) { throw new RuntimeException(e); }
      }
    };
    Thread caller = new Thread(frame::openModal);
    // A daemon thread, so a hung openModal cannot keep the JVM running. The join waits at most 20
    // seconds.
    caller.setDaemon(true);
    caller.start();
    caller.join(20000);
    assertFalse("openModal still waits after closeModal", caller.isAlive());
  }

  private static void awaitTitle(LicenseProcedure p, String title) throws InterruptedException
  {
    // The procedure moves between steps on other threads, so the title is polled every 50 ms for
    // up to a minute.
    for (long end = System.currentTimeMillis() + 60000; !title.equals(p.frame.getTitle()) && System.currentTimeMillis() < end; ) Thread.sleep(50);
    assertEquals(title, p.frame.getTitle());
  }

  private HttpServer portal;
  /**
   * Written by the test thread and read by the server's handler thread.
   */
  private volatile String licenses;
  /**
   * The handler thread adds while the test thread reads.
   */
  private final List<String> requests = new CopyOnWriteArrayList<>();
}
