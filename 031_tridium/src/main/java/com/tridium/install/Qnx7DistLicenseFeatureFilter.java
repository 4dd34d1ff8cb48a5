package com.tridium.install;

/**
 * A QNX 7 distribution needs the "qnx7" licence feature.
 */
public class Qnx7DistLicenseFeatureFilter
  extends DistLicenseFeatureFilter
{
  /**
   * Any installable name starting with "qnx7" needs the "qnx7" feature.
   */
  public Qnx7DistLicenseFeatureFilter() { super("qnx7", "qnx7"); }
}
