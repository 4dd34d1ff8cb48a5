package com.tridium.platform.daemon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.tridium.daemon.PlatformDaemonStandIn;
import com.tridium.file.types.text.BLicenseFile;
import com.tridium.nre.auth.GroupAccount;
import com.tridium.nre.auth.UserAccount;
import com.tridium.platform.daemon.message.AddMemberMessage;
import com.tridium.platform.daemon.message.AuthenticateUserMessage;
import com.tridium.platform.daemon.message.CheckUserMessage;
import com.tridium.platform.daemon.message.DaemonMessage;
import com.tridium.platform.daemon.message.DeleteUserMessage;
import com.tridium.platform.daemon.message.GetAccessTokenPollStatusMessage;
import com.tridium.platform.daemon.message.KillAppMessage;
import com.tridium.platform.daemon.message.RestartAppMessage;
import com.tridium.platform.daemon.message.StartAccessTokenPollMessage;
import com.tridium.platform.daemon.message.StartAppMessage;
import com.tridium.platform.daemon.message.UpdateTcpIpAdapterMessage;
import com.tridium.platform.tcpip.BTcpIpAdapterSettings;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.zip.ZipFile;

import javax.baja.file.BIFile;
import javax.baja.file.BFileSystem;
import javax.baja.file.FilePath;
import javax.baja.naming.BIpHost;
import javax.baja.security.AuthenticationException;
import javax.baja.security.BPassword;
import javax.baja.security.BUsernameAndPassword;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class DaemonSessionTest
{
  @BeforeClass
  public static void startDaemon() throws Exception
  {
    // One daemon and one connected session are shared by every test. Tests run in no fixed order,
    // so each sets the station state it needs.
    home = Files.createTempDirectory("daemon").toFile();
    daemon = new PlatformDaemonStandIn("admin", "pw", new File(home, "sys"), new File(home, "user"));
    daemon.start();
    daemon.stations.put("demo", "stopped");
    daemon.users.put("alice", "secret");
    session = session("pw");
    session.connect();
  }

  @AfterClass
  public static void stopDaemon() { daemon.stop(); }

  private static BDaemonSession session(String password)
  {
    BDaemonSession s = new BDaemonSession("platform", new BIpHost(InetAddress.getLoopbackAddress().getHostAddress()), daemon.getPort());
    s.setCredentials(new BUsernameAndPassword("admin", BPassword.make(password)), true);
    return s;
  }

  @Test
  public void messagesSentAndRepliesParsed() throws Exception
  {
    // Host properties arrive with connect and must match what the daemon holds.
    assertEquals(daemon.hostProperties.get("hostId"), session.getHostProperties().getHostId());
    StartAppMessage start = new StartAppMessage("station", "demo");
    session.sendMessage(start);
    assertEquals("running", start.getResponse().get("status"));
    RestartAppMessage restart = new RestartAppMessage("station", "demo", false);
    session.sendMessage(restart);
    assertEquals("running", restart.getResponse().get("status"));
    // The kill is checked by the station state inside the daemon, not by a reply.
    session.sendMessage(new KillAppMessage("station", "demo"));
    assertEquals("stopped", daemon.stations.get("demo"));

    // The user's password travels with this session's shared secret key.
    AuthenticateUserMessage good = new AuthenticateUserMessage("alice", BPassword.make("secret"), session.getSharedSecretKey());
    session.sendMessage(good);
    assertEquals("true", good.getResponse().get("authenticated"));
    AuthenticateUserMessage bad = new AuthenticateUserMessage("alice", BPassword.make("guess"), session.getSharedSecretKey());
    session.sendMessage(bad);
    assertEquals("false", bad.getResponse().get("authenticated"));
  }

  @Test
  public void daemonRefusals() throws Exception
  {
    // An unknown station is refused with 404.
    assertEquals(404, refusal(session, new StartAppMessage("station", "nosuch")).getCode());
    // Never connected, only its host properties reloaded, so it holds no CSRF token and is refused
    // with 403.
    BDaemonSession noToken = session("pw");
    noToken.reloadHostProperties();
    assertEquals(403, refusal(noToken, new StartAppMessage("station", "demo")).getCode());
    try
    {
      // A wrong password fails at connect.
      session("wrong").connect();
      fail("wrong password accepted");
    }
    catch (AuthenticationException expected)
    {
    }
  }

  /** A second session opened to the daemon leaves the first one's CSRF token good. */
  @Test
  public void eachSessionKeepsItsToken() throws Exception
  {
    BDaemonSession first = session("pw"), second = session("pw");
    first.connect();
    second.connect();
    KillAppMessage kill = new KillAppMessage("station", "demo");
    // The first session is used after the second has connected.
    first.sendMessage(kill);
    assertEquals("stopped", kill.getResponse().get("status"));
  }

  /** The daemon's user store answers the account messages: a wrong password is refused, members are kept, a user goes; a started access token poll has a status. */
  @Test
  public void accountMessagesAnsweredFromTheUserStore() throws Exception
  {
    // Put into the daemon's user map directly, not through a message.
    daemon.users.put("bob", "Bob-pass-1");
    session.sendMessage(new CheckUserMessage(new UserAccount("bob", null, null, "Bob-pass-1"), session.getSharedSecretKey()));
    // A wrong password for a known user is refused with 403.
    assertEquals(403, refusal(session, new CheckUserMessage(new UserAccount("bob", null, null, "guess"), session.getSharedSecretKey())).getCode());
    session.sendMessage(new AddMemberMessage(new GroupAccount("operators", null, null), new UserAccount("bob", null, null, null)));
    assertEquals(Collections.singleton("bob"), daemon.groups.get("operators"));
    // Deleting the user must also take it out of every group.
    session.sendMessage(new DeleteUserMessage(new UserAccount("bob", null, null, null)));
    assertFalse(daemon.users.containsKey("bob"));
    assertTrue(daemon.groups.get("operators").isEmpty());
    session.sendMessage(new StartAccessTokenPollMessage());
    GetAccessTokenPollStatusMessage poll = new GetAccessTokenPollStatusMessage();
    session.sendMessage(poll);
    // Just after the poll starts, its status reports no success.
    assertEquals("false", poll.getResponse().get("success"));
  }

  /** With its stations stopped, the platform's offline backup zips the files of the daemon's user home. */
  @Test
  public void offlineBackupZipsThePlatformsFiles() throws Exception
  {
    // Set again because another test may have left the station running; an offline backup needs
    // stations stopped.
    daemon.stations.put("demo", "stopped");
    File bog = new File(home, "user/stations/demo/config.bog");
    bog.getParentFile().mkdirs();
    Files.write(bog.toPath(), "<bajaObjectGraph/>".getBytes(StandardCharsets.UTF_8));
    File zip = new File(home, "backup.zip");
    PlatformBackupManager.make(session, NiagaraPlatformDaemon.make(session, null))
      .backup(BFileSystem.INSTANCE.makeFile(BFileSystem.INSTANCE.localFileToPath(zip)), null);
    try (ZipFile z = new ZipFile(zip))
    {
      // The entry path is relative to the daemon's user home.
      assertEquals("<bajaObjectGraph/>", new String(BDaemonSession.readAll(z.getInputStream(z.getEntry("stations/demo/config.bog"))), StandardCharsets.UTF_8));
    }
  }

  private static DaemonResponseException refusal(BDaemonSession s, DaemonMessage msg)
  {
    try
    {
      s.sendMessage(msg);
      throw new AssertionError("daemon accepted " + msg);
    }
    catch (IOException e)
    {
      // The daemon's refusal arrives as the cause of the IOException.
      return (DaemonResponseException)e.getCause();
    }
  }

  @Test
  public void licencesInstalledThroughDaemonFileSpace() throws Exception
  {
    File lic = new File(home, "acme.license");
    // The host id is "*", so the licence is not tied to one host.
    Files.write(lic.toPath(), "<license vendor='acme' hostId='*' version='4.0' generated='2024-01-02'/>".getBytes(StandardCharsets.UTF_8));
    BIFile file = BFileSystem.INSTANCE.findFile(BFileSystem.INSTANCE.localFileToPath(lic));
    NiagaraLicenseManager.make(session).installLicenses(new BIFile[] { file }, null);
    // Installed under the daemon's sys home, with a file name the daemon chooses.
    assertTrue(new File(home, "sys/security/licenses/Acme.license").isFile());
    BIFile[] installed = NiagaraLicenseManager.make(session).getLicenses();
    assertEquals(1, installed.length);
    assertTrue(installed[0] instanceof BLicenseFile);
    DaemonFileUtil.deleteFile(installed[0]);
    assertFalse(new File(home, "sys/security/licenses/Acme.license").exists());
    // The daemon's file space must no longer list the deleted licence.
    assertNull(session.getFileSpace().findFile(new FilePath("!security/licenses/Acme.license")));
  }

  @Test
  public void tcpIpAdapterSendsOnlyTheAddressesInUse()
  {
    BTcpIpAdapterSettings a = new BTcpIpAdapterSettings();
    a.setAdapterId("en0");
    a.setIsDhcpEnabled(true);
    a.setIpAddress("10.1.2.3");
    String dhcp = new UpdateTcpIpAdapterMessage(a).getMessageString();
    // With DHCP on, no address fields and nothing for IPv6 are sent.
    assertTrue(dhcp, dhcp.contains("dhcpEnabled=true") && !dhcp.contains("ipAddress") && !dhcp.contains("ipv6"));
    a.setIsDhcpEnabled(false);
    a.setUsesAdapterLevelSettings(true);
    String fixed = new UpdateTcpIpAdapterMessage(a).getMessageString();
    // A fixed address with adapter-level settings sends the address and a dnsHosts field, but no
    // IPv6 address.
    assertTrue(fixed, fixed.contains("ipAddress=10.1.2.3") && fixed.contains("&dnsHosts=") && !fixed.contains("ipv6Address"));
  }

  private static File home;
  private static PlatformDaemonStandIn daemon;
  private static BDaemonSession session;
}
