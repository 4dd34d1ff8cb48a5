package javax.baja.provisioningNiagara.license;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.tridium.provisioningNiagara.software.BStationInstallablesStep;
import com.tridium.provisioningNiagara.software.PlatformStation;
import com.tridium.sys.license.dom.LicenseDatabase;
import com.tridium.sys.license.dom.VendorLicense;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.baja.batchJob.driver.BForEachDeviceStage;
import javax.baja.batchJob.driver.BNetworkJobStage;
import javax.baja.job.BJobState;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** A licence newer than the platform's, kept by this supervisor, is sent to the station's platform by the update job. */
public class UpdateLicensesJobTest
{
  @Rule public TemporaryFolder home = new TemporaryFolder();

  @Before
  public void start() throws Exception
  {
    licenses = home.newFolder("sys", "security", "licenses");
    Files.write(new File(home.newFolder("sys", "etc"), "brand.properties").toPath(), "brand.id=acme".getBytes(StandardCharsets.UTF_8));
    ps = new PlatformStation(home.getRoot());
    hostId = ps.daemon.hostProperties.get("hostId");
    Files.write(new File(licenses, "Acme.license").toPath(), license("2026-01-01").getBytes(StandardCharsets.UTF_8));
  }

  @After
  public void stop() { ps.stop(); }

  @Test
  public void newerSupervisorLicenseIsInstalled() throws Exception
  {
    LicenseDatabase.LOCAL_INSTANCE.add(VendorLicense.make("sup", new ByteArrayInputStream(license("2026-06-01").getBytes(StandardCharsets.UTF_8))));
    BNetworkJobStage initial = new BNetworkJobStage("initial");
    initial.addStep(new BUpdateLicensesJobStep());
    BForEachDeviceStage each = new BForEachDeviceStage("each");
    each.addStep(new BStationInstallablesStep());
    BJobState state1 = ps.run(initial, each);
    assertEquals(ps.lastLog, BJobState.success, state1);
    String installed = new String(Files.readAllBytes(new File(licenses, "Acme.license").toPath()), StandardCharsets.UTF_8);
    assertTrue(installed, installed.contains("2026-06-01"));
  }

  private String license(String generated)
  {
    return "<license vendor=\"Acme\" hostId=\"" + hostId + "\" version=\"4.10\" generated=\"" + generated + "\" expiration=\"never\">"
      + "<feature name=\"brand\" brand.id=\"acme\"/><signature>c2ln</signature></license>";
  }

  private File licenses;
  private String hostId;
  private PlatformStation ps;
}
