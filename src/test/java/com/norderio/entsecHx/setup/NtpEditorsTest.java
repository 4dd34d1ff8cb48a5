package com.norderio.entsecHx.setup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.norderio.entsecHx.HxPage;
import com.tridium.daemon.PlatformDaemonStandIn;
import com.tridium.platform.PlatformTestDaemon;
import com.tridium.platform.qnx.BNtpPlatformServiceQnx;
import com.tridium.platform.win32.BNtpPlatformServiceWin32;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;

import javax.baja.sys.Sys;

import org.junit.After;
import org.junit.Test;

/** The NTP editors of a QNX host (its ntp.conf) and a Windows host (the platform daemon's time servers): they show the host's servers and save an edit back. */
public class NtpEditorsTest
{
  @Test
  public void qnxEditorShowsTheNtpConfServersAndSavesAnEdit() throws Exception
  {
    // The property is only set when it is not already given. It then points ntp.conf into a fresh
    // temporary directory, and the file is read back below through NTP_CONF_PATH.
    if (System.getProperty("platform.qnx.ntpConf") == null)
      System.setProperty("platform.qnx.ntpConf", new File(Files.createTempDirectory("ntp").toFile(), "etc/ntp.conf").getPath());
    // This first service only writes the starting ntp.conf. The service added to the station below
    // reads it back.
    BNtpPlatformServiceQnx host = new BNtpPlatformServiceQnx();
    // The editor shows only the host of this server line, "time.example.org", and not the "server"
    // keyword or the "iburst" option.
    host.getTimeServers().sync(new String[] { "server time.example.org iburst" });
    host.setPanic(600);
    host.savePlatformServiceProperties();

    daemon = PlatformTestDaemon.start();
    BNtpPlatformServiceQnx service = new BNtpPlatformServiceQnx();
    Sys.getStation().getServices().add("NtpService", service);
    HxPage page = new HxPage();
    BHxNTPPlatformServiceQnx.INSTANCE.write(page.op(service));
    assertTrue(page.out(), page.out().contains("name='timeServers.server0.address' value='time.example.org'")
      && page.out().contains("name='panic' value='600'"));

    // Form fields are named by slot path. Only server0's address and the panic are changed.
    BHxNTPPlatformServiceQnx.INSTANCE.save(page.op(service, "timeServers.server0.address", "pool.example.net", "panic", "900"));
    String conf = new String(Files.readAllBytes(new File(BNtpPlatformServiceQnx.NTP_CONF_PATH).toPath()), StandardCharsets.UTF_8);
    // The new address keeps the line's "iburst" option, the old host is gone, and the panic is
    // written as a "tinker panic" line.
    assertTrue(conf, conf.contains("server pool.example.net iburst") && !conf.contains("time.example.org") && conf.contains("tinker panic 900"));
  }

  @Test
  public void win32EditorShowsTheDaemonsServersAndSavesAnEdit() throws Exception
  {
    daemon = PlatformTestDaemon.start();
    daemon.settings.put("ntp", new LinkedHashMap<>());
    // Entries are "host,flags" and are separated by spaces. The flags of each entry are kept on
    // save, as the assert below shows.
    daemon.settings.get("ntp").put("ntpServer", "time.example.org,0x9 backup.example.org,0x2");
    BNtpPlatformServiceWin32 service = new BNtpPlatformServiceWin32();
    Sys.getStation().getServices().add("NtpService", service);

    HxPage page = new HxPage();
    BHxNTPPlatformServiceWin32.INSTANCE.write(page.op(service));
    assertTrue(page.out(), page.out().contains("name='timeServers.server0.address' value='time.example.org'")
      && page.out().contains("name='timeServers.server0.peerMode' value='client'")
      && page.out().contains("name='timeServers.server1.fallbackOnly' value='true'"));

    BHxNTPPlatformServiceWin32.INSTANCE.save(page.op(service, "timeServers.server0.address", "pool.example.net"));
    // Only server0's host changes. Both flag values and the second server stay as they were.
    assertEquals("pool.example.net,0x9 backup.example.org,0x2", daemon.settings.get("ntp").get("ntpServer"));
  }

  @After
  public void stop()
  {
    // The daemon is null when a test failed before starting it.
    if (daemon != null) PlatformTestDaemon.stop(daemon);
  }

  private PlatformDaemonStandIn daemon;
}
