// Stand-in for the security application's core module (absent): BEnterpriseSecurityService, only the members the web UI parts call.
package com.norderio.entsec;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BEnterpriseSecurityService extends javax.baja.sys.BAbstractService
{
  public static final Type TYPE = Sys.loadType(BEnterpriseSecurityService.class);
  @Override public Type getType() { return TYPE; }
  public void doRebuildDefaultNav() { }
  public BrandingManager getBrandingManager() { return new BrandingManager(); }

  /** The branding of the pages: the module whose images and styles they use. */
  public class BrandingManager
  {
    public String getBrandModule() { return getString(brandModule); }
    /** The folder of the help documents: the help module's "help" folder. */
    public javax.baja.naming.BOrd getHelpModule() { return javax.baja.naming.BOrd.make("module://" + getString(helpModule) + "/help"); }
  }

  public static final javax.baja.sys.Property brandModule = newProperty(0, "entsecHx", null);
  public static final javax.baja.sys.Property helpModule = newProperty(0, "genericSecHelp", null);
  /** The nav entries of the pages, under the nav container. */
  public static final javax.baja.sys.Property nav = newProperty(0, new com.norderio.entsec.nav.BEntsecNavContainer(), null);
  /** The tree of the nav entries; every user sees the same one. */
  public com.norderio.entsec.nav.EntsecNavTree getNavTree(javax.baja.user.BUser user) { return new com.norderio.entsec.nav.EntsecNavTree((com.norderio.entsec.nav.BEntsecNavContainer)get(nav)); }
  public static final javax.baja.util.Lexicon lex = javax.baja.util.Lexicon.make("entsec");
  public static final java.util.logging.Logger LOG = java.util.logging.Logger.getLogger("entsec");
  /** The application's Orion database: that of the station's access control service. */
  public com.tridium.orion.BOrionDatabase getOrionDatabase() { return ((com.norderio.entsec.access.BAccessControlService)javax.baja.sys.Sys.getService(com.norderio.entsec.access.BAccessControlService.TYPE)).getOrionDatabase(); }
  public static boolean isThreatAvailable() { return false; }
  public static final javax.baja.sys.Property threatLevelSetup = newProperty(0, new com.norderio.entsec.threat.BThreatLevelSetup(), null);
  public com.norderio.entsec.threat.BThreatLevelSetup getThreatLevelSetup() { return (com.norderio.entsec.threat.BThreatLevelSetup)get(threatLevelSetup); }
  /** A session on the application's Orion database for the op's user. */
  public com.tridium.orion.OrionSession createSession(javax.baja.hx.HxOp op) { return getOrionDatabase().createSession(op); }
  /** True when the station may run the video driver: its licence feature is granted. */
  public static boolean isVideoDriverAvailable()
  {
    try { return Sys.getLicenseManager().checkFeature("tridium", "videoDriver") != null; }
    catch (javax.baja.license.FeatureNotLicensedException e) { return false; }
  }
  public static final javax.baja.sys.Property queryOutdatedStations = newProperty(0, false, null);
}
