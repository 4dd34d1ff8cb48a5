package com.tridium.platform.posix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.tridium.platform.qnx.BNtpPlatformServiceQnx;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.logging.Logger;

import org.junit.BeforeClass;
import org.junit.Test;

public class NtpConfUtilTest
{
  @BeforeClass
  public static void confFile() throws Exception
  {
    // The path is set before any NTP service is created; PlatformPluginsTest notes that it is read
    // once, when the class loads.
    conf = new File(Files.createTempDirectory("ntp").toFile(), "etc/ntp.conf");
    System.setProperty("platform.qnx.ntpConf", conf.getPath());
  }

  @Test
  public void ntpConfSavedAndLoaded() throws Exception
  {
    BNtpPlatformServiceQnx saved = new BNtpPlatformServiceQnx();
    saved.setEnabled(true);
    saved.getTimeServers().sync(new String[] { "server time.example.org iburst", "peer clock.example.org" });
    saved.setHostMode(BNtpHostMode.client);
    saved.setLocalBackup(true);
    saved.setPanic(600);
    saved.setStatistics(true);
    saved.savePlatformServiceProperties();
    String text = new String(Files.readAllBytes(conf.toPath()), StandardCharsets.UTF_8);
    // The saved file has a "restrict default ignore" line and a "nomodify" exception for a listed
    // server.
    assertTrue(text, text.contains("restrict default ignore") && text.contains("restrict time.example.org nomodify"));

    BNtpPlatformServiceQnx loaded = new BNtpPlatformServiceQnx();
    // start() reads the file back into a fresh service.
    loaded.start();
    assertTrue(loaded.getEnabled());
    assertEquals(2, loaded.getTimeServers().getPropertyCount());
    // Server order is kept, so the second child is the peer line.
    assertEquals("peer clock.example.org", loaded.getTimeServers().getChildren(com.tridium.platform.ntp.BNtpServer.class)[1].getServerString());
    assertEquals(BNtpHostMode.client, loaded.getHostMode());
    assertTrue(loaded.getLocalBackup());
    assertEquals(600, loaded.getPanic());
    assertTrue(loaded.getNtp() && loaded.getStatistics());
  }

  /** The default panic threshold, 1000, loads back as 1000 and not as 0, which turns the check off. */
  @Test
  public void defaultPanicSavedAndLoaded() throws Exception
  {
    BNtpPlatformServiceQnx saved = new BNtpPlatformServiceQnx();
    saved.setPanic(1000);
    NtpConfUtil.saveToFile(saved, LOG);
    BNtpPlatformServiceQnx loaded = new BNtpPlatformServiceQnx();
    NtpConfUtil.loadFromFile(loaded, LOG);
    assertEquals(1000, loaded.getPanic());
  }

  @Test
  public void loadRulesAndBadHosts() throws Exception
  {
    Files.createDirectories(conf.getParentFile().toPath());
    Files.write(conf.toPath(), "#ntpEnabled false\nserver 127.127.1.0\nrestrict default limited kod\ndisable ntp\n".getBytes(StandardCharsets.UTF_8));
    BNtpPlatformServiceQnx svc = new BNtpPlatformServiceQnx();
    NtpConfUtil.loadFromFile(svc, LOG);
    assertFalse(svc.getEnabled());
    // The single server line is not kept as a time server; the assertions show local backup turned
    // on instead.
    assertEquals(0, svc.getTimeServers().getPropertyCount());
    assertTrue(svc.getLocalBackup());
    // "restrict default limited kod" loads as server-time-only mode.
    assertEquals(BNtpHostMode.serverTimeOnly, svc.getHostMode());
    // With no "tinker panic" line, panic loads as 0.
    assertEquals(0, svc.getPanic());
    assertFalse(svc.getNtp() || svc.getStatistics());

    // An invalid host name makes the save throw, and the message names the host.
    svc.getTimeServers().sync(new String[] { "server bad_host!" });
    try
    {
      NtpConfUtil.saveToFile(svc, LOG);
      fail("bad host saved");
    }
    catch (Exception expected)
    {
      assertTrue(expected.getMessage().contains("bad_host!"));
    }
  }

  private static final Logger LOG = Logger.getLogger("platform.ntp");
  private static File conf;
}
