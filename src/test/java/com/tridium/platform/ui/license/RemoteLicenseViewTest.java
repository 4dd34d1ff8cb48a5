package com.tridium.platform.ui.license;

import static org.junit.Assert.*;

import com.tridium.daemon.PlatformDaemonStandIn;
import com.tridium.fox.sys.BFoxServerConnection;
import com.tridium.fox.sys.BFoxService;
import com.tridium.fox.sys.BFoxSession;
import com.tridium.nd.NdStation;
import com.tridium.platcrypto.ui.DialogAnswers;
import com.tridium.platform.PlatformTestDaemon;
import com.tridium.platform.license.BLicensePlatformService;
import com.tridium.platform.license.LicenseInfo;
import com.tridium.platform.license.LicenseSync;
import com.tridium.platform.license.PortalLicenseUtil;
import com.tridium.sys.license.dom.VendorLicense;
import com.tridium.ui.BOptionDialog;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.baja.naming.BOrd;
import javax.baja.security.BUsernameAndPassword;
import javax.baja.space.BComponentSpace;
import javax.baja.sys.BComplex;
import javax.baja.sys.BStation;
import javax.baja.sys.Sys;
import javax.baja.ui.BDialog;
import javax.baja.ui.BLabel;
import javax.baja.workbench.BWbShell;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The licence view of station "demo", reached from station "sup" over a session to its fox port, lists, writes and removes its licences there. */
public class RemoteLicenseViewTest
{
  @Rule public TemporaryFolder home = new TemporaryFolder();

  @Before
  public void start() throws Exception
  {
    // The folders exist before the home is set and the daemon starts.
    new File(home.getRoot(), "security/licenses").mkdirs();
    new File(home.getRoot(), "security/certificates").mkdirs();
    // Kept so stop() can restore the home, or clear it if it was unset.
    oldHome = System.setProperty("baja.home", home.getRoot().getPath());
    daemon = PlatformTestDaemon.start();
    // demo is the station that is current when the daemon starts. sup becomes current only after
    // demo's services are added.
    demo = Sys.getStation();
    // Opening and closing a socket on port 0 finds a free port for demo's fox service.
    try (ServerSocket free = new ServerSocket(0)) { fox.getFoxPort().setPublicServerPort(free.getLocalPort()); }
    demo.getServices().add("FoxService", fox);
    demo.getServices().add("LicensePlatformService", new BLicensePlatformService());
    // Login credentials are made while demo is still the current station.
    BUsernameAndPassword login = NdStation.superUser(demo, "sup");
    new BComponentSpace("sup", sup);
    Sys.setStation(sup);
    sup.start();
    // The session goes to demo's fox port, and the service below is resolved through it. The view
    // therefore works on demo's service, not on a local one.
    BFoxSession session = BFoxSession.make("demo", null, fox.getFoxPort().getPublicServerPort(), false);
    session.setCredentials(login);
    service = (BLicensePlatformService)BOrd.make("service:platform:LicensePlatformService").get(session);
  }

  @After
  public void stop()
  {
    // Teardown runs in the reverse order of start(), and demo becomes current again.
    sup.stop();
    Sys.setStation(demo);
    PlatformTestDaemon.stop(daemon);
    if (oldHome == null) System.clearProperty("baja.home"); else System.setProperty("baja.home", oldHome);
  }

  /** A licence the view imports is written to demo's licence folder over the session, and one it removes is deleted there. */
  @Test
  public void importedLicenceIsWrittenToTheStationReachedOverFox() throws Exception
  {
    BLicensePlatformServicePlugin view = new BLicensePlatformServicePlugin();
    new BWbShell().add("view", view);
    view.loadValue(service, null);
    // The licence uses the daemon's host id, so it belongs to this host.
    String hostId = daemon.hostProperties.get("hostId");
    LicenseInfo acme = new LicenseInfo(VendorLicense.make("acme", new ByteArrayInputStream(("<license vendor='acme' version='4.0' hostId='"
      + hostId + "' generated='2024-01-01' expiration='never'><feature name='workbench'/></license>").getBytes(StandardCharsets.UTF_8))), null);
    // Two dialogs are answered in order: the first with No, the second with OK.
    DialogAnswers.install().then(s -> ((BOptionDialog)s).close(BDialog.NO)).then(s -> ((BOptionDialog)s).close(BDialog.OK));

    // With nothing installed and one licence on the other side, the sync adds it.
    view.sync(PortalLicenseUtil.syncLicenses(hostId, new LicenseInfo[0], new LicenseInfo[] { acme }), null);
    File installed = new File(home.getRoot(), "security/licenses/Acme.license");
    assertTrue(installed.isFile());
    assertTrue(new String(Files.readAllBytes(installed.toPath()), StandardCharsets.UTF_8).contains(hostId));
    boolean served = false;
    // A server connection with a "license" channel shows that the write came through fox.
    for (BFoxServerConnection c : fox.getServerConnections().getChildren(BFoxServerConnection.class)) served |= c.getChannels().containsKey("license");
    assertTrue("written by demo's end of the session", served);

    // A sync that holds only a removal.
    LicenseSync<LicenseInfo> remove = new LicenseSync<>();
    remove.toRemove.add(acme);
    view.sync(remove, null);
    assertFalse(installed.exists());
  }

  /** The view over fox lists demo's installed licence and certificate, View shows the licence, and Delete removes it at demo. */
  @Test
  public void installedFilesAreListedShownAndDeletedAtTheStationReachedOverFox() throws Exception
  {
    File licence = new File(home.getRoot(), "security/licenses/Acme.license");
    Files.write(licence.toPath(), ("<license vendor='acme' version='4.0' hostId='" + daemon.hostProperties.get("hostId")
      + "' generated='2024-01-01' expiration='never'><feature name='workbench'/></license>").getBytes(StandardCharsets.UTF_8));
    Files.write(new File(home.getRoot(), "security/certificates/Acme.certificate").toPath(),
      "<certificate vendor='acme' version='4.0' expiration='never' publicKeyAlgorithm='SHA256withRSA' publicKey='MAMCAQE='/>".getBytes(StandardCharsets.UTF_8));
    // demo's own view gives a baseline count. sup is then made current again for the remote view.
    Sys.setStation(demo);
    BLicensePlatformServicePlugin local = new BLicensePlatformServicePlugin();
    new BWbShell().add("view", local);
    local.loadValue(demo.getServices().get("LicensePlatformService"), null);
    assertEquals("the view on demo itself lists its licence", 1, list(local, "licenses").getItemCount());
    Sys.setStation(sup);
    BLicensePlatformServicePlugin view = new BLicensePlatformServicePlugin();
    new BWbShell().add("view", view);
    view.loadValue(service, null);
    BFileInfoList licences = list(view, "licenses");
    assertEquals(1, list(view, "certs").getItemCount());
    assertEquals(1, licences.getItemCount());

    List<String> shown = new ArrayList<>();
    // Collects the text of every label in the dialog that View opens.
    DialogAnswers.install().then(s -> { for (BLabel l : DialogAnswers.find((BComplex)s, BLabel.class)) shown.add(l.getText()); });
    licences.setSelectedIndex(0);
    licences.getViewCommand().invoke();
    assertTrue(shown.toString(), shown.toString().contains("feature name=\"workbench\""));
    // Delete acts on the selected row, index 0.
    licences.getDeleteCommand().invoke();
    assertFalse(licence.exists());
    assertEquals(0, licences.getItemCount());
  }

  private static BFileInfoList list(BLicensePlatformServicePlugin view, String name) throws Exception
  {
    // The lists are private fields of the view, read by reflection.
    Field f = BLicensePlatformServicePlugin.class.getDeclaredField(name);
    f.setAccessible(true);
    return (BFileInfoList)f.get(view);
  }

  private String oldHome;
  private PlatformDaemonStandIn daemon;
  private BStation demo;
  private final BStation sup = new BStation();
  private BLicensePlatformService service;
  private final BFoxService fox = new BFoxService();
}
