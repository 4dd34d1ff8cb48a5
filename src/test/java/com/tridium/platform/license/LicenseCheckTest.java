package com.tridium.platform.license;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Base64;

import javax.baja.file.BFileSystem;
import javax.baja.xml.XParser;

import org.junit.Test;

public class LicenseCheckTest
{
  /**
   * Key bytes for the test certificate. No signature in these tests is made with a matching key.
   */
  private static final String KEY = Base64.getEncoder().encodeToString(new byte[] { 48, 3, 2, 1, 1 });

  private static CertificateInfo certificate(String signature) throws Exception
  {
    // A null signature leaves out the element entirely, rather than leaving it empty.
    return new CertificateInfo(XParser.make("<certificate vendor='acme' version='4.0' expiration='never' publicKeyAlgorithm='SHA256withRSA' publicKey='"
      + KEY + "'>" + (signature == null ? "" : "<signature>" + signature + "</signature>") + "</certificate>").parse());
  }

  private static LicenseInfo licence(String hostId, String generated, String signature) throws Exception
  {
    return new LicenseInfo(XParser.make("<license vendor='acme' hostId='" + hostId + "' version='4.0' generated='" + generated + "'>"
      + "<feature name='drivers'/>" + (signature == null ? "" : "<signature>" + signature + "</signature>") + "</license>").parse(), null);
  }

  @Test
  public void unsignedOrForgedLicencesAndCertificatesAreRefused() throws Exception
  {
    // A missing signature and an arbitrary one both fail certificate verification.
    assertFalse(certificate(null).verifyCertificate());
    assertFalse(certificate(Base64.getEncoder().encodeToString("forged".getBytes(StandardCharsets.UTF_8))).verifyCertificate());
    CertificateInfo cert = certificate(null);
    assertFalse(cert.verify(licence("*", "2024-01-01", null)));
    // A zero-filled signature is refused as well as a missing one.
    assertFalse(cert.verify(licence("*", "2024-01-01", Base64.getEncoder().encodeToString(new byte[256]))));
    assertTrue(cert.getXmlSummary().contains("expiration=\"never\""));
  }

  @Test
  public void licenceSyncByVendorHostAndAge() throws Exception
  {
    LicenseInfo old = licence("host-1", "2023-01-01", null);
    LicenseInfo newer = licence("host-1", "2024-01-01", null);
    LicenseInfo otherHost = licence("host-2", "2025-01-01", null);
    // Same host with a newer remote copy gives one update. The remote licence for another host is
    // not added.
    LicenseSync<LicenseInfo> sync = PortalLicenseUtil.syncLicenses("host-1", (String)null, new LicenseInfo[] { old }, new LicenseInfo[] { newer, otherHost });
    assertEquals(1, sync.toUpdate.size());
    assertTrue(sync.toAdd.isEmpty());
    // With the sides swapped, the older remote copy gives no update. The installed licence for
    // another host is removed.
    sync = PortalLicenseUtil.syncLicenses("host-1", (String)null, new LicenseInfo[] { newer, otherHost }, new LicenseInfo[] { old });
    assertTrue(sync.toUpdate.isEmpty() && sync.toAdd.isEmpty());
    assertEquals(otherHost, sync.toRemove.get(0));
    // The installed file name capitalises the vendor name.
    assertEquals("!security/licenses/Acme.license", newer.getInstalledFilePath(true, true, false).getBody());
  }

  @Test
  public void brandPropertiesReadFromTheSystemHome() throws Exception
  {
    File home = Files.createTempDirectory("home").toFile();
    new File(home, "etc").mkdirs();
    Files.write(new File(home, "etc/brand.properties").toPath(), "brand.id=acme\nshowLogo=true\n".getBytes(StandardCharsets.UTF_8));
    // Kept so the finally block can restore the home, or clear it if it was unset.
    String before = System.getProperty("baja.home");
    System.setProperty("baja.home", home.getPath());
    try
    {
      BrandProps props = new BrandProps(BFileSystem.INSTANCE);
      assertEquals("acme", props.get("brand.id", "none"));
      assertTrue(props.get("showLogo", false));
      // An absent key returns the default, typed by the default's type.
      assertEquals(7, props.get("missing", 7));
    }
    finally
    {
      if (before == null) System.clearProperty("baja.home"); else System.setProperty("baja.home", before);
    }
  }
}
