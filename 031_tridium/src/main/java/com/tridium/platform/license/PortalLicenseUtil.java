package com.tridium.platform.license;

import com.tridium.sys.license.dom.VendorLicense;

/**
 * Decides how installed licences change when new ones arrive for a host.
 */
public final class PortalLicenseUtil
{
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
    LicenseSync<LicenseInfo> sync = new LicenseSync<>();
    for (LicenseInfo cur : current)
    {
      if (matches(cur, vendor) && !isForHost(cur, hostId)) sync.toRemove.add(cur);
    }
    for (LicenseInfo next : toInstall)
    {
      if (!matches(next, vendor) || !isForHost(next, hostId)) continue;
      LicenseInfo installed = null;
      for (LicenseInfo cur : current)
      {
        if (isForHost(cur, hostId) && cur.vendorLicense.getVendor().equalsIgnoreCase(next.vendorLicense.getVendor())) installed = cur;
      }
      if (installed == null)
      {
        sync.toAdd.add(next);
      }
      else if (next.vendorLicense.getGenerated() > installed.vendorLicense.getGenerated())
      {
        sync.toUpdate.add(next);
        if (installed.file != null && !installed.file.getFileName().equals(next.getInstalledFileName())) sync.toRemove.add(installed);
      }
    }
    return sync;
  }

  private static boolean matches(LicenseInfo info, String vendor)
  {
    return vendor == null || vendor.equalsIgnoreCase(info.vendorLicense.getVendor());
  }

  private static boolean isForHost(LicenseInfo info, String hostId)
  {
    VendorLicense license = info.vendorLicense;
    return "*".equals(license.getHostId()) || license.getHostId().equalsIgnoreCase(hostId);
  }
}
