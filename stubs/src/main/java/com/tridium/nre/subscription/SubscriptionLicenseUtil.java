// Stand-in for the runtime's subscription licensing (module absent): the licence properties, read from etc/license.properties of the system home when it is there.
package com.tridium.nre.subscription;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import javax.baja.sys.Sys;

public final class SubscriptionLicenseUtil
{
  private SubscriptionLicenseUtil() {}

  /** The licence mode the licence properties name (license.mode=subscription), else perpetual. */
  public static com.tridium.nre.util.LicenseMode getLicenseMode()
  {
    return "subscription".equals(getLicenseProperties().getProperty("license.mode")) ? com.tridium.nre.util.LicenseMode.SUBSCRIPTION : com.tridium.nre.util.LicenseMode.PERPETUAL;
  }

  /** ok, cloned or unregistered: the host id status the licence properties name; ok when they name none. */
  public static String getHostIdStatus() { return getLicenseProperties().getProperty("hostId.status", "ok"); }

  /** A new host id needs the subscription service, which this build has none of. */
  public static void regenerateNreId() throws IOException { throw new IOException("No subscription service to register a new host id with"); }

  /** A subscription key is five groups of five letters or digits, dash separated. */
  public static boolean isKeyValid(String key) { return key != null && key.trim().matches("([A-Za-z0-9]{5}-){4}[A-Za-z0-9]{5}"); }

  /** True when the host may hold subscription licences: "subscription.supported" of the licence properties. */
  public static boolean isSubscriptionLicensingSupported() { return Boolean.parseBoolean(getLicenseProperties().getProperty("subscription.supported", "false")); }

  public static Properties getLicenseProperties()
  {
    Properties props = new Properties();
    File f = new File(Sys.getBajaHome(), "etc/license.properties");
    if (f.isFile())
    {
      try (InputStream in = new FileInputStream(f)) { props.load(in); }
      catch (IOException e) { /* no properties */ }
    }
    return props;
  }
}
