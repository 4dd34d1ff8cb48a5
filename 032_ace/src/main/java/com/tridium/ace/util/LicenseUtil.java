package com.tridium.ace.util;

import javax.baja.license.Feature;
import javax.baja.sys.Sys;

/**
 * The limits the ACE licence grants.
 */
public class LicenseUtil
{
  /** The most components an app may hold: the licence's "components" limit, none when unlicensed. */
  public static int getComponentLimit()
  {
    Feature f = Sys.getLicenseManager().getFeature("tridium", "ace");
    // With no ACE feature the limit is 0, and a feature without a "components" attribute also
    // gives 0.
    return f == null ? 0 : f.geti("components", 0);
  }
}
