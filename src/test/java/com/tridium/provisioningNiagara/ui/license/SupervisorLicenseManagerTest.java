package com.tridium.provisioningNiagara.ui.license;

import static org.junit.Assert.*;

import com.tridium.daemon.PlatformDaemonStandIn;
import com.tridium.fox.sys.BFoxService;
import com.tridium.fox.sys.BFoxSession;
import com.tridium.nd.BNiagaraNetwork;
import com.tridium.nd.BNiagaraStation;
import com.tridium.nd.NdStation;
import com.tridium.platcrypto.ui.DialogAnswers;
import com.tridium.provisioningNiagara.BPlatformConnection;
import com.tridium.provisioningNiagara.BProvisioningNiagaraNetworkExt;
import com.tridium.provisioningNiagara.license.BLicenseStationExt;
import com.tridium.provisioningNiagara.license.BLicenseStatus;
import com.tridium.provisioningNiagara.license.BSupervisorLicenses;
import com.tridium.sys.license.dom.LicenseDatabase;
import com.tridium.sys.license.dom.VendorLicense;
import com.tridium.ui.BOptionDialog;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.baja.batchJob.BBatchJobService;
import javax.baja.batchJob.BValueList;
import javax.baja.job.BJobService;
import javax.baja.naming.BOrd;
import javax.baja.security.BPassword;
import javax.baja.security.BUsernameAndPassword;
import javax.baja.space.BComponentSpace;
import javax.baja.sys.BStation;
import javax.baja.sys.BString;
import javax.baja.sys.Sys;
import javax.baja.ui.BDialog;
import javax.baja.ui.tree.TreeModel;
import javax.baja.ui.tree.TreeNode;
import javax.baja.workbench.BWbShell;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The licence manager of supervisor "sup", opened from station "wb" over a session to sup's fox port, works on sup's
 * licence database: s1's platform holds an older Acme licence than sup keeps for it, s2 has no platform connection.
 */
public class SupervisorLicenseManagerTest
{
  @Rule public TemporaryFolder home = new TemporaryFolder();

  @Before
  public void start() throws Exception
  {
    // Local licences are set aside so only this test's licences are seen. stop() puts them back.
    kept = LicenseDatabase.LOCAL_INSTANCE.getLicenses();
    for (VendorLicense l : kept) LicenseDatabase.LOCAL_INSTANCE.remove(l);
    was = Sys.getStation();
    File licenses = home.newFolder("sys", "security", "licenses");
    // brand.id=acme matches the brand feature in license().
    Files.write(new File(home.newFolder("sys", "etc"), "brand.properties").toPath(), "brand.id=acme".getBytes(StandardCharsets.UTF_8));
    daemon = new PlatformDaemonStandIn("admin", "pw", new File(home.getRoot(), "sys"), home.newFolder("user"));
    daemon.start();
    // s1's platform host id. The Acme licences for s1 are issued to it.
    hostId = daemon.hostProperties.get("hostId");
    Files.write(new File(licenses, "Acme.license").toPath(), license("Acme", hostId, "2026-01-01").getBytes(StandardCharsets.UTF_8));

    new BComponentSpace("sup", sup);
    Sys.setStation(sup);
    // Port 0 yields a free port, and the socket is closed before fox binds it.
    try (ServerSocket free = new ServerSocket(0)) { fox.getFoxPort().setPublicServerPort(free.getLocalPort()); }
    sup.getServices().add("FoxService", fox);
    sup.getServices().add("JobService", new BJobService());
    sup.getServices().add("BatchJobService", new BBatchJobService());
    BNiagaraNetwork net = new BNiagaraNetwork();
    sup.getServices().add("NiagaraNetwork", net);
    net.add("ProvisioningNwExt", new BProvisioningNiagaraNetworkExt());
    BPlatformConnection conn = new BPlatformConnection();
    conn.setPort(daemon.getPort());
    conn.setSecure(false);
    conn.setCredentials(new BUsernameAndPassword("admin", BPassword.make("pw")));
    s1.setAddress(BOrd.make("ip:127.0.0.1"));
    s1.add("provisioningNiagara_PlatformConnection", conn);
    s1.add("provisioningNiagara_LicenseStationExt", new BLicenseStationExt());
    s2.add("provisioningNiagara_LicenseStationExt", new BLicenseStationExt());
    net.add("s1", s1);
    net.add("s2", s2);
    // The login is made before sup starts.
    BUsernameAndPassword login = NdStation.superUser(sup, "wb");
    sup.start();
    // Waits until s1's connection and licence extension are operational, so the updates can reach
    // its platform.
    NdStation.await("s1's platform connection", () -> !conn.isUnoperational() && !((BLicenseStationExt)s1.getMixIn(BLicenseStationExt.TYPE)).isUnoperational());
    LicenseDatabase.LOCAL_INSTANCE.add(VendorLicense.make("sup", new ByteArrayInputStream(license("Acme", hostId, "2026-06-01").getBytes(StandardCharsets.UTF_8))));
    // The licence for "other-host" forms the second tree root and is the one the test removes.
    LicenseDatabase.LOCAL_INSTANCE.add(VendorLicense.make("sup", new ByteArrayInputStream(license("Beta", "other-host", "2026-06-01").getBytes(StandardCharsets.UTF_8))));

    new BComponentSpace("wb", wb);
    // wb is now current, so supLicenses is reached only over the fox session.
    Sys.setStation(wb);
    wb.start();
    BFoxSession session = BFoxSession.make("sup", null, fox.getFoxPort().getPublicServerPort(), false);
    session.setCredentials(login);
    supLicenses = (BSupervisorLicenses)BOrd.make("station:|slot:/Services/NiagaraNetwork/ProvisioningNwExt/licenses").get(session);
  }

  @After
  public void stop()
  {
    wb.stop();
    // sup is made current again before it stops, and the earlier station is restored afterwards.
    Sys.setStation(sup);
    sup.stop();
    Sys.setStation(was);
    daemon.stop();
    for (VendorLicense l : LicenseDatabase.LOCAL_INSTANCE.getLicenses()) LicenseDatabase.LOCAL_INSTANCE.remove(l);
    for (VendorLicense l : kept) LicenseDatabase.LOCAL_INSTANCE.add(l);
  }

  /** The manager lists sup's licences by host id and removes one from sup's database; updating the stations' status over the session marks s1 out of date. */
  @Test
  public void managerOverFoxWorksOnTheSupervisorsLicences() throws Exception
  {
    BSupervisorLicenseManager view = new BSupervisorLicenseManager();
    new BWbShell().add("view", view);
    view.loadValue(supLicenses, null);
    BSupervisorLicenseTree tree = DialogAnswers.find(view, BSupervisorLicenseTree.class).get(0);
    TreeModel model = tree.getModel();
    assertEquals(2, model.getRootCount());
    assertEquals(hostId, model.getRoot(0).getText());
    // Vendor and version from license().
    assertEquals("Acme 4.10", model.getRoot(0).getChild(0).getText());
    assertEquals("other-host", model.getRoot(1).getText());

    // Queues a YES answer for the removal confirmation.
    DialogAnswers.install().then(s -> ((BOptionDialog)s).close(BDialog.YES));
    tree.getSelection().select(model.getRoot(1).getChild(0));
    tree.getCommands()[1].invoke();
    assertEquals(0, LicenseDatabase.LOCAL_INSTANCE.getLicenses("other-host").length);
    assertEquals(1, model.getRootCount());

    // s1 is out of date because its platform licence is older than sup's. s2 has no platform
    // connection, so its status stays unknown.
    supLicenses.updateStationLicenseStatus(BValueList.make(BString.make("s1"), BString.make("s2")));
    BLicenseStationExt ext1 = (BLicenseStationExt)s1.getMixIn(BLicenseStationExt.TYPE);
    BLicenseStationExt ext2 = (BLicenseStationExt)s2.getMixIn(BLicenseStationExt.TYPE);
    assertEquals(BLicenseStatus.outOfDate, ext1.getLicenseStatus());
    assertEquals(BLicenseStatus.unknown, ext2.getLicenseStatus());
  }

  /** Each update adds sup's newer Acme and s1's older one to the database again; after two, the refreshed manager lists s1's host's Acme once, the newer. */
  @Test
  public void updatesKeepOneLicenceOfEachVendorForAHost() throws Exception
  {
    BSupervisorLicenseManager view = new BSupervisorLicenseManager();
    new BWbShell().add("view", view);
    view.loadValue(supLicenses, null);
    supLicenses.updateStationLicenseStatus(BValueList.make(BString.make("s1")));
    // A second update re-adds the same licences and must not duplicate them.
    supLicenses.updateStationLicenseStatus(BValueList.make(BString.make("s1")));
    BSupervisorLicenseTree tree = DialogAnswers.find(view, BSupervisorLicenseTree.class).get(0);
    tree.getCommands()[0].invoke();
    TreeNode host = tree.getModel().getRoot(0);
    assertEquals(hostId, host.getText());
    assertEquals(1, host.getChildCount());
    tree.getSelection().select(host.getChild(0));
    // Only the newer 2026-06-01 licence is kept.
    assertTrue(tree.getDetailsText(), tree.getDetailsText().contains("2026-06-01"));
  }

  private static String license(String vendor, String hostId, String generated)
  {
    // Version 4.10 appears in the tree as "Acme 4.10". The brand feature matches brand.properties.
    return "<license vendor=\"" + vendor + "\" hostId=\"" + hostId + "\" version=\"4.10\" generated=\"" + generated + "\" expiration=\"never\">"
      + "<feature name=\"brand\" brand.id=\"acme\"/><signature>c2ln</signature></license>";
  }

  private VendorLicense[] kept;
  private BStation was;
  private PlatformDaemonStandIn daemon;
  private String hostId;
  private final BStation sup = new BStation();
  private final BStation wb = new BStation();
  private final BFoxService fox = new BFoxService();
  private final BNiagaraStation s1 = new BNiagaraStation();
  private final BNiagaraStation s2 = new BNiagaraStation();
  private BSupervisorLicenses supLicenses;
}
