package com.tridium.nss.dashboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.tridium.crypto.core.cert.KeyPurpose;
import com.tridium.crypto.core.cert.NRsaKeyPairGenerator;
import com.tridium.crypto.core.cert.NX509CertificateBuilder;
import com.tridium.platcrypto.ui.JarFileSigner;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import javax.baja.nre.security.IX509CertificateEntry;
import javax.baja.security.BPermissionsMap;
import javax.baja.security.dashboard.SecurityDashboardItem;
import javax.baja.user.BUser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** The security dashboard's module and file system providers over a modules folder and a station's users. */
public class SecurityDashboardProvidersTest
{
  @Before
  public void modulesFolder() throws Exception
  {
    // Each test gets a fresh temporary folder, which the providers read as the modules folder
    // through nre.modules.dir.
    modules = Files.createTempDirectory("modules");
    System.setProperty("nre.modules.dir", modules.toString());
  }

  /**
   * Clearing the property keeps later tests from reading this test's folder.
   */
  @After
  public void noModulesFolder() { System.clearProperty("nre.modules.dir"); }

  /** The risk of each module's permission groups is read from the module.xml of its jar in the modules folder. */
  @Test
  public void modulePermissionsFromTheModulesFile() throws Exception
  {
    // The module name is the jar name without ".jar"; a group with risk="severe" gives a severe
    // item, a group with no risk a mild one, in the order the groups appear.
    jar("nss-rt.jar", "<group type=\"allPermissions\" risk=\"severe\"/><group type=\"network\"/>");
    List<String> items = texts(new BSecurityDashboardModulePermissions().getSecurityDashboardItems(null));
    assertEquals(Arrays.asList("securityDashboard.severeModulePermissionGroup.summary [nss-rt]",
      "securityDashboard.mildModulePermissionGroup.summary [nss-rt]"), items);
  }

  /** A jar changed after it was signed is shown with an invalid signature. */
  @Test
  public void tamperedModuleHasAnInvalidSignature() throws Exception
  {
    Path jar = jar("alarm-rt.jar", "");
    // The signing certificate is valid from now for one day.
    IX509CertificateEntry cert = NX509CertificateBuilder.getInstance(KeyPurpose.CODE_SIGNING_CERT).withAlias("codesign").withSubjectDN("CN=Signer")
      .withNotBefore(new Date()).withNotAfter(new Date(System.currentTimeMillis() + 86400000L)).generateEntry(new NRsaKeyPairGenerator(2048));
    // Loading with nulls creates an empty in-memory PKCS12 store that only holds the signing key.
    KeyStore ks = KeyStore.getInstance("PKCS12");
    ks.load(null, null);
    ks.setKeyEntry("codesign", cert.getPrivateKey(), "pw".toCharArray(), cert.getCertificates());
    new JarFileSigner(ks, "codesign", "pw", null).signFile(jar);
    // The signed jar is copied entry by entry with module.xml replaced, so its signature files
    // stay but no longer match the content; the copy goes to a sibling file because the original
    // is still open for reading.
    Path tampered = modules.resolve("tampered");
    try (ZipFile in = new ZipFile(jar.toFile()); ZipOutputStream out = new ZipOutputStream(Files.newOutputStream(tampered)))
    {
      for (ZipEntry e : java.util.Collections.list(in.entries()))
      {
        out.putNextEntry(new ZipEntry(e.getName()));
        // Entries come from a ZipFile, whose central directory gives each entry's size.
        byte[] b = new byte[(int)e.getSize()];
        new java.io.DataInputStream(in.getInputStream(e)).readFully(b);
        out.write(e.getName().equals("META-INF/module.xml") ? "<module/>".getBytes(StandardCharsets.UTF_8) : b);
      }
    }
    // The tampered copy takes the original's name so the provider finds it as alarm-rt.
    Files.move(tampered, jar, java.nio.file.StandardCopyOption.REPLACE_EXISTING);
    List<String> items = texts(new BSecurityDashboardModuleSignatures().getSecurityDashboardItems(null));
    assertTrue(items.toString(), items.contains("securityDashboard.moduleSignatures.INVALID_SIGNATURE alarm-rt"));
  }

  /** Only users who may write the station's files are listed: a read-only user is not. */
  @Test
  public void readOnlyUserCannotWriteSensitiveFiles()
  {
    BUser admin = new BUser();
    admin.setPermissions(BPermissionsMap.SUPER_USER);
    BUser viewer = new BUser();
    // "1=r" gives the viewer read access in category 1 only.
    viewer.setPermissions((BPermissionsMap)BPermissionsMap.DEFAULT.decodeFromString("1=r"));
    // Each user is added under a component so it has the name the summary lists.
    new javax.baja.sys.BComponent().add("admin", admin);
    new javax.baja.sys.BComponent().add("viewer", viewer);
    BFileSystemSecurityDashboardItemProviderAgent agent = new BFileSystemSecurityDashboardItemProviderAgent()
    {
      // Scanning exactly these two users keeps the result independent of any user service.
      protected List<BUser> getUsersToScan() { return Arrays.asList(admin, viewer); }
    };
    // The arguments join to "admin " with a trailing space; the viewer does not appear.
    assertEquals(Arrays.asList("securityDashboard.fileSystem.sensitiveAccess.some.summary admin "),
      texts(agent.getSecurityDashboardItems(null)));
  }

  private Path jar(String name, String groups) throws Exception
  {
    Path jar = modules.resolve(name);
    try (ZipOutputStream out = new ZipOutputStream(Files.newOutputStream(jar)))
    {
      out.putNextEntry(new ZipEntry("META-INF/module.xml"));
      out.write(("<module><permissions>" + groups + "</permissions></module>").getBytes(StandardCharsets.UTF_8));
    }
    return jar;
  }

  /** Each item's summary key and arguments. */
  private static List<String> texts(List<SecurityDashboardItem> items)
  {
    // Arguments are turned to text and joined by spaces, so a key "k" with args "a" and "b" gives
    // "k a b", and no args gives "k ".
    return items.stream().map(i -> i.getSummary().getKey() + " " + Arrays.stream(i.getSummary().getArgs()).map(Object::toString).collect(Collectors.joining(" ")))
      .collect(Collectors.toList());
  }

  private Path modules;
}
