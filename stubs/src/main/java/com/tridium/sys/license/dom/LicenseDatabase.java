// Stand-in for the host framework's licence database (module absent): where licence files live.
package com.tridium.sys.license.dom;

import javax.baja.file.FilePath;

public final class LicenseDatabase
{
  private LicenseDatabase() {}

  /** The licences this host keeps aside (for example those fetched for other brands), one of each host and vendor. */
  public static final LicenseDatabase LOCAL_INSTANCE = new LicenseDatabase();

  /** Keeps the licence as the one of its host and vendor, unless the kept one was generated later. */
  public synchronized void add(VendorLicense license)
  {
    for (int i = 0; i < licenses.size(); i++)
    {
      VendorLicense old = licenses.get(i);
      if (!old.getHostId().equalsIgnoreCase(license.getHostId()) || !old.getVendor().equals(license.getVendor())) continue;
      if (old.getGenerated() <= license.getGenerated()) licenses.set(i, license);
      return;
    }
    licenses.add(license);
  }

  /** All the kept licences. */
  public synchronized VendorLicense[] getLicenses() { return licenses.toArray(new VendorLicense[0]); }

  /** Removes the kept licences of the licence's host, vendor and generation. */
  public synchronized void remove(VendorLicense license)
  {
    licenses.removeIf(l -> l.getHostId().equals(license.getHostId()) && l.getVendor().equals(license.getVendor()) && l.getGenerated() == license.getGenerated());
  }

  /** The kept licences for the host (or any host, "*"). */
  public synchronized VendorLicense[] getLicenses(String hostId)
  {
    return licenses.stream().filter(l -> "*".equals(l.getHostId()) || l.getHostId().equalsIgnoreCase(hostId)).toArray(VendorLicense[]::new);
  }

  /** The kept licences for the host of the brand. */
  public synchronized VendorLicense[] getLicenses(String hostId, String brandId)
  {
    return java.util.Arrays.stream(getLicenses(hostId)).filter(l -> brandId == null || brandId.equals(l.getBrandId())).toArray(VendorLicense[]::new);
  }

  private final java.util.List<VendorLicense> licenses = new java.util.ArrayList<>();

  public static FilePath getPerpetualLicenseDirPath() { return getPerpetualLicenseDirPath(false); }

  public static FilePath getPerpetualLicenseDirPath(boolean isNiagaraHomeReadonly)
  {
    return new FilePath(isNiagaraHomeReadonly ? "~security/licenses" : "!security/licenses");
  }

  public static FilePath getSubscriptionLicensesDirPath(boolean isNiagaraHomeReadonly)
  {
    return new FilePath(isNiagaraHomeReadonly ? "~security/subscription/licenses" : "!security/subscription/licenses");
  }
}
