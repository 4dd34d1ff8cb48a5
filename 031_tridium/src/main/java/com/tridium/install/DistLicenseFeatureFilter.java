package com.tridium.install;

import com.tridium.install.installable.BInstallable;
import com.tridium.platform.license.LicenseInfo;
import com.tridium.sys.license.dom.VendorLicense;

import java.util.ArrayList;
import java.util.List;

import javax.baja.xml.XElem;

/**
 * Passes a distribution whose name starts with a prefix only when one of the target's licenses
 * holds the feature that allows it; other installables always pass.
 */
public abstract class DistLicenseFeatureFilter
  implements InstallableFilter
{
  /**
   * The prefix selects which installable names are checked, and the feature is the licence feature
   * name that lets them pass.
   */
  protected DistLicenseFeatureFilter(String distPrefix, String feature)
  {
    this.distPrefix = distPrefix;
    this.feature = feature;
  }

  public void setLicenses(List<LicenseInfo> licenses)
  {
    // A null list is stored as an empty one, so prefixed distributions fail until licenses are
    // given.
    this.licenses = licenses == null ? new ArrayList<>() : licenses;
  }

  public boolean accept(BInstallable installable)
  {
    // Only names that start with the prefix are checked; with no licenses, every prefixed name
    // fails.
    if (!installable.getInstallableName().startsWith(distPrefix)) return true;
    for (LicenseInfo l : licenses)
    {
      VendorLicense v = l.vendorLicense;
      // A license with no vendor license or element is skipped rather than failing the whole
      // check.
      if (v == null || v.getElement() == null) continue;
      for (XElem f : v.getElement().elems("feature"))
        if (feature.equals(f.get("name", null))) return true;
    }
    return false;
  }

  public String toString() { return feature; }

  private final String distPrefix;
  private final String feature;
  private List<LicenseInfo> licenses = new ArrayList<>();
}
