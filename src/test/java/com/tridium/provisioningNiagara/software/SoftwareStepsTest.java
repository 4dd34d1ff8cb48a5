package com.tridium.provisioningNiagara.software;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.tridium.install.BVersion;
import com.tridium.install.installable.BInstallableSpec;
import com.tridium.install.installable.BModuleInstallable;
import com.tridium.install.installable.LocalInstallableRegistry;
import com.tridium.install.part.BModulePart;
import com.tridium.nre.security.PBEEncodingKey;

import java.io.File;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.baja.batchJob.BJobStep;
import javax.baja.batchJob.driver.BForEachDeviceStage;
import javax.baja.file.BFileSystem;
import javax.baja.file.BIFile;
import javax.baja.file.FilePath;
import javax.baja.job.BJobState;
import javax.baja.naming.BOrd;
import javax.baja.security.BPassword;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The software steps, run by the batch job service on a station whose platform is the daemon stand-in. */
public class SoftwareStepsTest
{
  @Rule public TemporaryFolder home = new TemporaryFolder();

  @Before
  public void start() throws Exception
  {
    // sys/modules is the daemon's modules directory. alarm.jar holds the single byte 1, so an
    // upgrade to a file of byte 7 can be seen.
    modules = home.newFolder("sys", "modules");
    Files.write(new File(modules, "alarm.jar").toPath(), new byte[] { 1 });
    ps = new PlatformStation(home.getRoot());
  }

  @After
  public void stop() { ps.stop(); }

  /** Installing a module file sends it to the platform's modules; uninstalling removes one. */
  @Test
  public void installAndUninstallModules() throws Exception
  {
    // The file is made in the station's file space under ^sw.
    BIFile jar = file("^sw/newmod.jar");
    // Both steps run in one stage: the install first, then the uninstall.
    BJobState state1 = run(new BInstallStep(jar, false), new BUninstallModuleStep("alarm"));
    assertEquals(ps.lastLog, BJobState.success, state1);
    assertTrue(new File(modules, "newmod.jar").isFile());
    assertFalse(new File(modules, "alarm.jar").exists());
  }

  /** A spec is installed from the local registry; one the registry cannot meet fails the station. */
  @Test
  public void installBySpecNeedsTheRegistry() throws Exception
  {
    // The registry holds drv 4.2 with the ord of its file, so the spec resolves to that file.
    BModuleInstallable drv = new BModuleInstallable("drv.jar", new BModulePart("drv", null, null), new BVersion("4.2"));
    drv.setInstallableFileOrd(file("^sw/drv.jar").getOrdInSession());
    LocalInstallableRegistry.getInstance().register(drv, null);
    BJobState state2 = run(new BInstallBySpecStep(BInstallableSpec.make(drv)));
    assertEquals(ps.lastLog, BJobState.success, state2);
    assertTrue(new File(modules, "drv.jar").isFile());

    // "other" is never registered, so the registry has no file for its spec.
    BModuleInstallable other = new BModuleInstallable("other.jar", new BModulePart("other", null, null), new BVersion("1.0"));
    assertEquals(BJobState.failed, run(new BInstallBySpecStep(BInstallableSpec.make(other))));
  }

  /** A newer module of the registry replaces the platform's; a file copy lands in the station's directory. */
  @Test
  public void upgradeOutOfDateAndCopyFile() throws Exception
  {
    // The registered alarm 4.9 replaces the platform's alarm.jar. Afterwards that file holds the
    // byte 7 written by file().
    BModuleInstallable alarm = new BModuleInstallable("alarm.jar", new BModulePart("alarm", null, null), new BVersion("4.9"));
    alarm.setInstallableFileOrd(file("^sw/alarm.jar").getOrdInSession());
    LocalInstallableRegistry.getInstance().register(alarm, null);
    BIFile doc = file("^docs/readme.txt");
    BJobState state3 = run(new BUpgradeOutOfDateStep());
    assertEquals(ps.lastLog, BJobState.success, state3);
    assertEquals(7, Files.readAllBytes(new File(modules, "alarm.jar").toPath())[0]);
    BJobState state5 = run(new BFileCopyStep(doc, new FilePath("^shared")));
    assertEquals(ps.lastLog, BJobState.success, state5);
    // ^shared resolves under s1's directory in the user home, so "shared" appears twice in the
    // path.
    assertTrue(new File(home.getRoot(), "user/stations/s1/shared/shared/readme.txt").isFile());
  }

  /** A module named by its ord is installed; a distribution is installed only with the passphrase its files were encrypted with. */
  @Test
  public void installByOrdAndDistWithPassphrase() throws Exception
  {
    file("^sw/ordmod.jar");
    // The ord names the file made just above in the local station's file space.
    BJobState state6 = run(new BInstallByOrdStep(BOrd.make("local:|file:^sw/ordmod.jar")));
    assertEquals(ps.lastLog, BJobState.success, state6);
    assertTrue(new File(modules, "ordmod.jar").isFile());

    BIFile dist = BFileSystem.INSTANCE.makeFile(new FilePath("^sw/app-1.0.dist"));
    // dist.xml carries the validator, salt and iteration count of the key made from "Dist-pass-1".
    // A passphrase that does not fit them fails.
    try (PBEEncodingKey key = PBEEncodingKey.make("Dist-pass-1".toCharArray()); ZipOutputStream zip = new ZipOutputStream(dist.getOutputStream()))
    {
      zip.putNextEntry(new ZipEntry("dist.xml"));
      zip.write(("<dist pbeValidator=\"" + key.getEncodedValidator() + "\" pbeSalt=\"" + key.getEncodingSaltHex()
        + "\" pbeIterations=\"" + key.getEncodingIterationCount() + "\"/>").getBytes(StandardCharsets.UTF_8));
      // This entry is what lands under user/stations/app once the passphrase is accepted.
      zip.putNextEntry(new ZipEntry("stations/app/config.bog"));
      zip.write("app".getBytes(StandardCharsets.UTF_8));
    }
    BInstallDistWithPassPhraseStep install = new BInstallDistWithPassPhraseStep(BOrd.make("local:|file:^sw/app-1.0.dist"));
    install.setDistPassphrase(BPassword.make("wrong"));
    assertEquals(BJobState.failed, run(install));
    // A wrong passphrase fails before anything is unpacked.
    assertFalse(new File(home.getRoot(), "user/stations/app").exists());
    // A fresh step is made for the second try, with the right passphrase.
    install = new BInstallDistWithPassPhraseStep(BOrd.make("local:|file:^sw/app-1.0.dist"));
    install.setDistPassphrase(BPassword.make("Dist-pass-1"));
    BJobState state7 = run(install);
    assertEquals(ps.lastLog, BJobState.success, state7);
    assertEquals("app", new String(Files.readAllBytes(new File(home.getRoot(), "user/stations/app/config.bog").toPath()), StandardCharsets.UTF_8));
  }

  /** A reboot waits for the platform to come back as a new daemon session. */
  @Test
  public void rebootWaitsForThePlatform() throws Exception
  {
    // The daemon's sessionTimestamp changes when it comes back as a new session.
    String before = ps.daemon.hostProperties.get("sessionTimestamp");
    BJobState state4 = run(new BRebootJobStep());
    assertEquals(ps.lastLog, BJobState.success, state4);
    assertFalse(before.equals(ps.daemon.hostProperties.get("sessionTimestamp")));
  }

  /**
   * Creates or overwrites the file in the station's file space with the single byte 7.
   */
  private static BIFile file(String path) throws Exception
  {
    BIFile f = BFileSystem.INSTANCE.makeFile(new FilePath(path));
    try (OutputStream out = f.getOutputStream()) { out.write(new byte[] { 7 }); }
    return f;
  }

  /**
   * Each step runs once for every device of the job, here only s1, in the order given.
   */
  private BJobState run(BJobStep... steps) throws Exception
  {
    BForEachDeviceStage each = new BForEachDeviceStage("each");
    for (BJobStep s : steps) each.addStep(s);
    return ps.run(each);
  }

  private File modules;
  private PlatformStation ps;
}
