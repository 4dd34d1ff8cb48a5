package com.tridium.platform.syslog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.tridium.daemon.PlatformDaemonStandIn;
import com.tridium.nre.security.Aes256PasswordEncoderUtil;
import com.tridium.nre.security.KeyRing;
import com.tridium.nre.security.SecretChars;
import com.tridium.nre.syslog.SyslogManager;
import com.tridium.platform.daemon.BDaemonSession;
import com.tridium.platform.daemon.LocalSessionUtil;
import com.tridium.platform.daemon.message.UpdateSyslogConfigurationMessage;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.file.Files;

import javax.baja.security.BPassword;
import javax.baja.status.BStatus;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class SyslogPlatformServiceTest
{
  @BeforeClass
  public static void start() throws Exception
  {
    File home = Files.createTempDirectory("daemon").toFile();
    daemon = new PlatformDaemonStandIn("admin", "pw", home, home);
    daemon.start();
    // Dash-joined fields, encrypted with the runtime key ring. They are set before the service
    // starts.
    String spawn = "admin-pw-" + LOOPBACK + "-" + daemon.getPort() + "-0";
    System.setProperty("nre.daemonspawn", "spawn:" + Aes256PasswordEncoderUtil.encodePassword(KeyRing.RUNTIME, "spawn", new SecretChars(spawn.toCharArray(), true)));
    // Port 0 picks a free loopback port. The socket only has to accept connections.
    syslogServer = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
    service = new BSyslogPlatformService();
    service.start();
  }

  @AfterClass
  public static void stop() throws Exception
  {
    // Teardown runs in the reverse order of start().
    service.stop();
    syslogServer.close();
    daemon.stop();
  }

  private static BSyslogSettings configure(BSyslogTransportProtocolEnum transport)
  {
    BSyslogSettings s = service.getSyslogSettings();
    s.setEnabled(true);
    s.setServerHost(LOOPBACK);
    s.setServerPort(syslogServer.getLocalPort());
    s.setTransportProtocol(transport);
    // The password and its modified flag are set together.
    s.getClientAliasAndPassword().setPassword(BPassword.make("s3cret"));
    s.setClientPasswordModified(true);
    return s;
  }

  @Test
  public void settingsSavedToTheRuntimeAndDaemonAndReadBack() throws Exception
  {
    BSyslogSettings settings = configure(BSyslogTransportProtocolEnum.tcp);
    service.savePlatformServiceProperties();
    SyslogManager manager = SyslogManager.getInstance();
    assertEquals(syslogServer.getLocalPort(), manager.getServerPort());
    // The runtime manager does not hold the password as plain text.
    assertNotEquals("s3cret", manager.getClientPassword());
    // These local edits are overwritten by the load, which shows the values come back from
    // storage.
    settings.setServerHost("elsewhere");
    settings.getClientAliasAndPassword().setPassword(BPassword.DEFAULT);
    service.loadPlatformServiceProperties();
    assertEquals(LOOPBACK, service.getSyslogSettings().getServerHost());
    assertEquals("s3cret", service.getSyslogSettings().getClientAliasAndPassword().getPassword().getValue());
    assertEquals(BStatus.ok, service.getStationServerStatus());

    BDaemonSession daemonSession = LocalSessionUtil.getLocalSession();
    // The daemon receives the settings with the session's shared secret and ends up with the plain
    // password.
    daemonSession.sendMessage(new UpdateSyslogConfigurationMessage(service.getSyslogSettings(), daemonSession.getSharedSecretKey()));
    assertEquals("s3cret", daemon.settings.get("syslog").get("clientPassword"));
    service.checkPlatformStatus();
    assertEquals(BStatus.ok, service.getPlatformServerStatus());
  }

  @Test
  public void statusRules()
  {
    configure(BSyslogTransportProtocolEnum.udp);
    // For UDP, flags (false, true) give a null status and (true, true) give disabled.
    BStatus udp = service.getPlatformSyslogServerStatus(false, true);
    assertTrue(udp.isNull());
    assertEquals(BStatus.disabled, service.getPlatformSyslogServerStatus(true, true));
    configure(BSyslogTransportProtocolEnum.tcp);
    // For TCP, flags (false, false) give down.
    assertEquals(BStatus.down, service.getPlatformSyslogServerStatus(false, false));
  }

  private static final String LOOPBACK = InetAddress.getLoopbackAddress().getHostAddress();
  private static PlatformDaemonStandIn daemon;
  private static ServerSocket syslogServer;
  private static BSyslogPlatformService service;
}
