// Stand-in for the host framework's licence manager: nothing is licensed unless a test's own call grants a feature (the framework core is absent).
package javax.baja.license;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class LicenseManager
{
  public static final LicenseManager INSTANCE = new com.tridium.sys.license.NLicenseManager();

  protected LicenseManager() {}

  /** The feature, or null when it is not licensed. */
  public Feature getFeature(String vendor, String name)
  {
    return granted.get(vendor + "." + name);
  }

  public Feature checkFeature(String vendor, String name) throws FeatureNotLicensedException
  {
    Feature f = getFeature(vendor, name);
    if (f == null) throw new FeatureNotLicensedException(vendor + "." + name);
    return f;
  }

  /** For tests only: grants a feature with its attributes. */
  public void grantForTest(String vendor, String name, Map<String, String> attributes)
  {
    granted.put(vendor + "." + name, new Feature(vendor, name, attributes));
  }

  /** For tests only: withdraws every grant. */
  public void revokeAllForTest() { granted.clear(); }

  private final Map<String, Feature> granted = new ConcurrentHashMap<>();
}
