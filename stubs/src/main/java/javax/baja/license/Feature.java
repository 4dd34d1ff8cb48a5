// Stand-in for the host framework's licensed feature with its attributes (the framework core is absent).
package javax.baja.license;

import java.util.HashMap;
import java.util.Map;

public class Feature
{
  Feature(String vendor, String name, Map<String, String> attributes)
  {
    this.vendor = vendor;
    this.name = name;
    this.attributes = attributes == null ? new HashMap<>() : new HashMap<>(attributes);
  }

  public String getVendorName() { return vendor; }
  public String getFeatureName() { return name; }
  /**
   * check never throws in this stub, unlike the framework's Feature, which throws when the licence
   * has expired.
   */
  public void check() throws FeatureNotLicensedException {}
  public String get(String attr) { return attributes.get(attr); }
  public String get(String attr, String def) { return attributes.getOrDefault(attr, def); }
  public boolean getb(String attr, boolean def) { String v = attributes.get(attr); return v == null ? def : Boolean.parseBoolean(v); }
  public int geti(String attr, int def) { String v = attributes.get(attr); return v == null ? def : Integer.parseInt(v); }
  public String[] list() { return attributes.keySet().toArray(new String[0]); }
  public String toString() { return vendor + "." + name; }

  private final String vendor;
  private final String name;
  private final Map<String, String> attributes;
}
