package com.tridium.platform.license;

import com.tridium.sys.license.dom.VendorLicense;

import javax.baja.xml.XElem;

/**
 * Decides how installed licences change when new ones arrive for a host.
 */
public final class PortalLicenseUtil
{
  /**
   * Holds only static methods, so it is never instantiated.
   */
  private PortalLicenseUtil()
  {
  }

  /**
   * Compares the installed licences with the new ones, by vendor, for the
   * given host id; a null vendor takes every vendor. A new licence for the
   * host is added when its vendor has none installed, and updates the
   * installed one when it was generated later; one for another host is left
   * out. An installed licence for another host is removed, as is one that an
   * update replaces under another file.
   */
  public static LicenseSync<LicenseInfo> syncLicenses(String hostId, String vendor, LicenseInfo[] current, LicenseInfo[] toInstall)
  {
    // Removals of licences for another host are listed before any removal that an update causes.
    LicenseSync<LicenseInfo> sync = new LicenseSync<>();
    for (LicenseInfo cur : current)
    {
      // A null vendor matches every licence, so every installed licence for another host is
      // removed.
      if (matches(cur, vendor) && !isForHost(cur, hostId)) sync.toRemove.add(cur);
    }
    for (LicenseInfo next : toInstall)
    {
      // Vendor and host are checked before the installed licences are searched, so a new licence
      // for another host changes nothing.
      if (!matches(next, vendor) || !isForHost(next, hostId)) continue;
      // When several installed licences for the host share the vendor, the last one in current is
      // the one compared.
      LicenseInfo installed = null;
      for (LicenseInfo cur : current)
      {
        // Vendors are compared ignoring case, so "Acme" and "ACME" count as one vendor.
        if (isForHost(cur, hostId) && cur.vendorLicense.getVendor().equalsIgnoreCase(next.vendorLicense.getVendor())) installed = cur;
      }
      if (installed == null)
      {
        // With nothing installed for the vendor, the licence is added whatever its generated
        // value.
        sync.toAdd.add(next);
      }
      else if (next.vendorLicense.getGenerated() > installed.vendorLicense.getGenerated())
      {
        // Only a strictly later generated value updates: an equal or older new licence is left out
        // of every list.
        sync.toUpdate.add(next);
        // Licences read from an archive have no file and are never removed here. The names compare
        // case-sensitively, and an update under the same name just overwrites that file.
        if (installed.file != null && !installed.file.getFileName().equals(next.getInstalledFileName())) sync.toRemove.add(installed);
      }
    }
    return sync;
  }

  /** The sync of the licences of every vendor. */
  public static LicenseSync<LicenseInfo> syncLicenses(String hostId, LicenseInfo[] current, LicenseInfo[] toInstall)
  {
    // The cast picks the vendor overload; a bare null would be ambiguous with the Brand overload.
    return syncLicenses(hostId, (String)null, current, toInstall);
  }

  /** The sync of the licences of every vendor, for a host of the brand: new licences of another brand are left out. */
  public static LicenseSync<LicenseInfo> syncLicenses(String hostId, com.tridium.sys.license.dom.Feature.Brand brand, LicenseInfo[] current, LicenseInfo[] toInstall)
  {
    // Only the new licences are filtered by brand; installed ones of another brand still go
    // through the sync.
    java.util.List<LicenseInfo> ofBrand = new java.util.ArrayList<>();
    for (LicenseInfo l : toInstall)
      if (brand == null || l.vendorLicense.getBrandId() == null || l.vendorLicense.getBrandId().equals(brand.getBrandId())) ofBrand.add(l);
    return syncLicenses(hostId, (String)null, current, ofBrand.toArray(new LicenseInfo[0]));
  }

  /**
   * Compares the installed certificates with new ones by file name: a new one
   * is added, a different one with the name of an installed one updates it.
   */
  public static LicenseSync<CertificateInfo> syncCertificates(CertificateInfo[] current, CertificateInfo[] toInstall)
  {
    LicenseSync<CertificateInfo> sync = new LicenseSync<>();
    for (CertificateInfo next : toInstall)
    {
      CertificateInfo installed = null;
      // File names compare ignoring case; when several installed certificates share a name, the
      // last one wins.
      for (CertificateInfo cur : current) if (cur.getInstalledFileName().equalsIgnoreCase(next.getInstalledFileName())) installed = cur;
      // Certificates are never removed, and one whose XML is identical to the installed one is
      // neither added nor updated.
      if (installed == null) sync.toAdd.add(next);
      else if (!installed.getXmlContent().equals(next.getXmlContent())) sync.toUpdate.add(next);
    }
    return sync;
  }

  /** The licences in a licence file or licence archive for the host of the brand. */
  public static LicenseInfo[] getLicenseInfo(javax.baja.file.BIFile file, String hostId, String brandId)
    throws Exception
  {
    return getLicenseInfo(new javax.baja.file.BIFile[] { file }, hostId, brandId);
  }

  /**
   * An archive gives only its licences for hostId, each with a null file; any other file gives one
   * licence with no host check. Licences of another brand are then dropped, but a null brandId or
   * a licence without a brand id keeps them.
   */
  public static LicenseInfo[] getLicenseInfo(javax.baja.file.BIFile[] files, String hostId, String brandId)
    throws Exception
  {
    java.util.List<LicenseInfo> list = new java.util.ArrayList<>();
    for (javax.baja.file.BIFile f : files)
    {
      if (f instanceof BLicenseArchiveFile)
      {
        for (VendorLicense v : ((BLicenseArchiveFile)f).getLicenses(hostId)) list.add(new LicenseInfo(v, null));
      }
      else list.add(new LicenseInfo(f));
    }
    list.removeIf(l -> brandId != null && l.vendorLicense.getBrandId() != null && !brandId.equals(l.vendorLicense.getBrandId()));
    return list.toArray(new LicenseInfo[0]);
  }

////////////////////////////////////////////////////////////////
// Licensing portal
////////////////////////////////////////////////////////////////

  /** The licensing portal's address: the "license.portal" setting (a server on this machine in tests); none by default. */
  static String portal() { return System.getProperty("license.portal"); }

  /** True when a licensing portal is set. */
  public static boolean isApiAvailable() { return portal() != null; }

  /** Licences are fetched from the portal directly when it is set, else they are requested. */
  public static boolean requestLicensesOnline() { return isApiAvailable(); }

  /** The licence sets the portal holds for the host of the brand: its "licenses" elements. */
  public static java.util.List<LicenseModel> getExistingLicenses(String hostId, String brandId, javax.baja.util.Version version)
    throws Exception
  {
    // With no portal set, no request is made and the list is empty.
    if (!isApiAvailable()) return new java.util.ArrayList<>();
    // Each value is URL-encoded, and brand and version are appended only when not null, e.g.
    // "licenses?hostId=abc&brand=x".
    XElem root = get("licenses?hostId=" + enc(hostId) + (brandId == null ? "" : "&brand=" + enc(brandId)) + (version == null ? "" : "&version=" + enc(version.toString())));
    return LicenseModel.make(root.elems("licenses"));
  }

  /** The vendors' certificates from the portal: its "certificate" elements. */
  public static XElem[] getCertificates(String[] vendors)
    throws Exception
  {
    if (!isApiAvailable()) return new XElem[0];
    // The vendors are joined with commas and then encoded as one value, so each comma is sent as
    // %2C.
    return get("certificates?vendor=" + enc(String.join(",", vendors))).elems("certificate");
  }

  /** The licences of the portal newer than the ones the summaries hold; none when no portal is set. */
  public static com.tridium.sys.license.dom.VendorLicense[] getPortalUpdates(BEnvLicenseSummary[] summaries)
    throws Exception
  {
    java.util.List<com.tridium.sys.license.dom.VendorLicense> r = new java.util.ArrayList<>();
    // Each summary makes its own portal request, and each licence is compared with that summary's
    // value for the same vendor.
    for (BEnvLicenseSummary s : summaries)
      for (LicenseModel m : getExistingLicenses(s.getHostId(), s.getBrandIdString(), null))
        for (LicenseInfo l : m.getLicenseInfos())
          if (l.vendorLicense.getGenerated() > s.getLicenseGenerated(l.vendorLicense.getVendor())) r.add(l.vendorLicense);
    return r.toArray(new com.tridium.sys.license.dom.VendorLicense[0]);
  }

  /** The certificates of the portal newer than the ones the summaries hold; none when no portal is set. */
  public static com.tridium.sys.license.dom.VendorCertificate[] getPortalUpdates(BCertificateSummary[] summaries)
    throws Exception
  {
    java.util.Map<String, BCertificateSummary> byVendor = new java.util.HashMap<>();
    // Summaries are keyed by exact vendor string: a later summary for the same vendor replaces the
    // earlier one, and lookups are case-sensitive.
    for (BCertificateSummary s : summaries) byVendor.put(s.getVendor(), s);
    java.util.List<com.tridium.sys.license.dom.VendorCertificate> r = new java.util.ArrayList<>();
    for (XElem e : getCertificates(byVendor.keySet().toArray(new String[0])))
    {
      com.tridium.sys.license.dom.VendorCertificate c = com.tridium.sys.license.dom.VendorCertificate.make("portal", e);
      BCertificateSummary s = byVendor.get(c.getVendor());
      // A certificate for a vendor that no summary holds is skipped.
      if (s != null && c.getGenerated() > s.getCertificateGenerated()) r.add(c);
    }
    return r.toArray(new com.tridium.sys.license.dom.VendorCertificate[0]);
  }

  /** The licences of the database, for each summary's host and brand, newer than the ones the summary holds. */
  public static com.tridium.sys.license.dom.VendorLicense[] getUpdatedLicenses(BEnvLicenseSummary[] summaries, com.tridium.sys.license.dom.LicenseDatabase db)
  {
    java.util.List<com.tridium.sys.license.dom.VendorLicense> r = new java.util.ArrayList<>();
    for (BEnvLicenseSummary s : summaries)
      for (com.tridium.sys.license.dom.VendorLicense l : db.getLicenses(s.getHostId(), s.getBrandIdString()))
        if (l.getGenerated() > s.getLicenseGenerated(l.getVendor())) r.add(l);
    return r.toArray(new com.tridium.sys.license.dom.VendorLicense[0]);
  }

  /** The certificates of the database newer than the ones the summaries hold. */
  public static com.tridium.sys.license.dom.VendorCertificate[] getUpdatedCertificates(BCertificateSummary[] summaries, com.tridium.sys.license.dom.CertificateDatabase db)
  {
    java.util.List<com.tridium.sys.license.dom.VendorCertificate> r = new java.util.ArrayList<>();
    for (BCertificateSummary s : summaries)
    {
      com.tridium.sys.license.dom.VendorCertificate c = db.getCertificate(s.getVendor());
      // A vendor with no certificate in the database is skipped.
      if (c != null && c.getGenerated() > s.getCertificateGenerated()) r.add(c);
    }
    return r.toArray(new com.tridium.sys.license.dom.VendorCertificate[0]);
  }

  private static XElem get(String path)
    throws Exception
  {
    // The path is appended to the portal setting after a slash, e.g.
    // "<portal>/certificates?vendor=a".
    java.net.HttpURLConnection c = (java.net.HttpURLConnection)new java.net.URL(portal() + "/" + path).openConnection();
    // A failed request or an unparsable reply throws to the caller.
    try (java.io.InputStream in = c.getInputStream())
    {
      return javax.baja.xml.XParser.make(in).parse();
    }
    finally
    {
      // The connection is released even when parsing fails.
      c.disconnect();
    }
  }

  /**
   * Form encoding: a space becomes '+', and a comma becomes %2C.
   */
  private static String enc(String s) throws java.io.UnsupportedEncodingException { return java.net.URLEncoder.encode(s, "UTF-8"); }

  private static boolean matches(LicenseInfo info, String vendor)
  {
    // A null vendor matches every licence; otherwise the vendors compare ignoring case.
    return vendor == null || vendor.equalsIgnoreCase(info.vendorLicense.getVendor());
  }

  private static boolean isForHost(LicenseInfo info, String hostId)
  {
    VendorLicense license = info.vendorLicense;
    // A host id of "*" matches every host; any other id compares ignoring case, and a null hostId
    // matches only "*".
    return "*".equals(license.getHostId()) || license.getHostId().equalsIgnoreCase(hostId);
  }
}
