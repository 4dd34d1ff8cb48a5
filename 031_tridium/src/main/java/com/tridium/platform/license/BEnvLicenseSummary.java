package com.tridium.platform.license;

import com.tridium.sys.license.dom.VendorLicense;

import java.util.ArrayList;
import java.util.List;

import javax.baja.naming.SlotPath;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BComponent;
import javax.baja.sys.Property;
import javax.baja.sys.SlotCursor;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.Version;

/**
 * The licences of one platform: its host id and brand, and per vendor (a dynamic slot of the
 * escaped vendor name) the summary of its licence.
 */
@NiagaraType
public class BEnvLicenseSummary
  extends BComponent
{
  public static final Property hostId = newProperty(0, "", null);
  public String getHostId() { return getString(hostId); }
  public void setHostId(String v) { setString(hostId, v, null); }

  public static final Property brandId = newProperty(0, "", null);
  public String getBrandId() { return getString(brandId); }
  public void setBrandId(String v) { setString(brandId, v, null); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BEnvLicenseSummary.class);

  public BEnvLicenseSummary() {}

  public BEnvLicenseSummary(String hostId, String brandId)
  {
    // Null is stored as "", and getBrandIdString() maps "" back to null.
    setHostId(hostId == null ? "" : hostId);
    setBrandId(brandId == null ? "" : brandId);
  }

  /** The summaries of the licences, one for each host they are for, in the order first seen. */
  public static BEnvLicenseSummary[] make(LicenseInfo[] licenses)
  {
    // A linked map, so the summaries come out in the order their hosts are first seen.
    java.util.Map<String, BEnvLicenseSummary> byHost = new java.util.LinkedHashMap<>();
    for (LicenseInfo l : licenses)
    {
      // Licences with the same host id share one summary.
      BEnvLicenseSummary s = byHost.computeIfAbsent(l.vendorLicense.getHostId(), h -> new BEnvLicenseSummary(h, null));
      // The first licence that names a brand sets it; brands of later licences for that host are
      // ignored.
      if (s.getBrandId().isEmpty() && l.vendorLicense.getBrandId() != null) s.setBrandId(l.vendorLicense.getBrandId());
      s.updateVendorInfo(l.vendorLicense);
    }
    return byHost.values().toArray(new BEnvLicenseSummary[0]);
  }

  /** Records a vendor's licence, replacing the one held for that vendor. */
  public void updateVendorInfo(VendorLicense license)
  {
    // The vendor name is escaped to serve as a slot name; getVendors() and getVendorInfo() apply
    // the same escaping.
    String name = SlotPath.escape(license.getVendor());
    BVendorLicenseSummary v = new BVendorLicenseSummary(license.getGenerated(), license.getExpiration(),
      license.getSignature() == null ? "" : license.getSignature(), license.getVersion().toString());
    // An existing slot is replaced through set(), so each vendor keeps one summary, the last one
    // recorded.
    if (getProperty(name) == null) add(name, v); else set(name, v);
  }

  /** The vendors the platform has licences of. */
  public String[] getVendors()
  {
    List<String> r = new ArrayList<>();
    SlotCursor<Property> c = getProperties();
    while (c.next(BVendorLicenseSummary.class)) r.add(SlotPath.unescape(c.property().getName()));
    return r.toArray(new String[0]);
  }

  /** The summary of the vendor's licence, null when the platform has none of it. */
  public BVendorLicenseSummary getVendorInfo(String vendor)
  {
    Property p = getProperty(SlotPath.escape(vendor));
    return p == null ? null : (BVendorLicenseSummary)get(p);
  }

  /** The brand id, null when the licences name none. */
  public String getBrandIdString()
  {
    return getBrandId().isEmpty() ? null : getBrandId();
  }

  /** When the vendor's licence was generated, 0 when the platform has none of it. */
  public long getLicenseGenerated(String vendor)
  {
    BVendorLicenseSummary v = getVendorInfo(vendor);
    return v == null ? 0 : v.getLicenseGenerated();
  }

  /** The highest licence version of the platform, null when it holds no licence. */
  public Version getTridiumVersion()
  {
    Version best = null;
    for (String vendor : getVendors())
    {
      // Versions are compared as Version objects, not as strings.
      Version ver = new Version(getVendorInfo(vendor).getLicenseVersionString());
      if (best == null || ver.compareTo(best) > 0) best = ver;
    }
    return best;
  }

  public String getLicenseVersionString()
  {
    Version v = getTridiumVersion();
    // "0" stands for a platform with no licence.
    return v == null ? "0" : v.toString();
  }
}
