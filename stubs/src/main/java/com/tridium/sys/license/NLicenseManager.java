// Stand-in for the host runtime's licence manager (the framework core is absent): adds the maintenance (SMA) expiry, unknown unless a test sets it.
package com.tridium.sys.license;

import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;

import javax.baja.license.LicenseManager;

public class NLicenseManager
  extends LicenseManager
{
  /** The end of the vendor's software maintenance, in millis; empty when the licence names none. */
  public Optional<Long> getLicenseMaintenanceExpiration(String vendor)
  {
    return Optional.ofNullable(maintenance.get(vendor));
  }

  /** Reads the installed licences again; this stand-in holds no licence files, so nothing changes. */
  public void reload() {}

  /** For tests only: sets (or, with null, clears) the vendor's maintenance expiry. */
  public void setMaintenanceExpirationForTest(String vendor, Long millis)
  {
    if (millis == null) maintenance.remove(vendor);
    else maintenance.put(vendor, millis);
  }

  private final Map<String, Long> maintenance = new ConcurrentHashMap<>();
}
