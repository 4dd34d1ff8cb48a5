package com.tridium.platIEEE8021X;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

import com.tridium.platform.BPlatformService;
import com.tridium.platform.daemon.BDaemonSession;
import com.tridium.platform.daemon.LocalSessionUtil;

/**
 * BIEEE8021XPlatformService is the platform service of the station's host's
 * 802.1X settings, read from and written to the local platform daemon.
 */
@NiagaraType
public class BIEEE8021XPlatformService
  extends BPlatformService
{
  public static final Property settings = newProperty(0, new BIEEE8021XHostSettings(), null);
  public BIEEE8021XHostSettings getSettings() { return (BIEEE8021XHostSettings)get(settings); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BIEEE8021XPlatformService.class);

  /** Reads the settings from the local daemon. */
  public void loadPlatformServiceProperties()
  {
    // The base properties load first, and they still load when the 802.1X settings cannot be read.
    super.loadPlatformServiceProperties();
    BDaemonSession session = LocalSessionUtil.getLocalSession();
    // With no local daemon the settings keep what they held.
    if (session == null) return;
    try
    {
      IEEE8021XUtil.loadFromSession(getSettings(), session);
    }
    catch (Exception e)
    {
      // A failed read is logged, not thrown, so the rest of the service still loads.
      com.tridium.platform.BPlatform.log.log(java.util.logging.Level.WARNING, "Cannot read the 802.1X settings", e);
    }
  }

  /** Writes the settings to the local daemon. */
  public void doSavePlatformServiceProperties()
    throws Exception
  {
    super.doSavePlatformServiceProperties();
    BDaemonSession session = LocalSessionUtil.getLocalSession();
    // With no local daemon, saving does nothing and raises no error.
    if (session != null) IEEE8021XUtil.saveToSession(getSettings(), session, null);
  }
}
