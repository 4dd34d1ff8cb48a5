// Stand-in for the platform module's NPSDK platform services (package absent): the NTP service of an NPSDK host; its files are named by the platform.npsdk.ntpConf, .ntpDrift and .ntpStats settings.
package com.tridium.platform.npsdk;

import com.tridium.platform.ntp.BNtpPlatformService;
import com.tridium.platform.posix.BNtpHostMode;

import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BNtpPlatformServiceNpsdk
  extends BNtpPlatformService
{
  public static final String NTP_CONF_PATH = System.getProperty("platform.npsdk.ntpConf", "/etc/ntp.conf");
  public static final String NTP_DRIFT_PATH = System.getProperty("platform.npsdk.ntpDrift", "/var/lib/ntp/ntp.drift");
  public static final String NTP_STATS_PATH = System.getProperty("platform.npsdk.ntpStats", "/var/log/ntpstats");

  public static final Property syncAtBoot = newProperty(0, false, null);
  public static final Property localBackup = newProperty(0, false, null);
  public static final Property panic = newProperty(0, 1000, null);
  public static final Property hostMode = newProperty(0, BNtpHostMode.server, null);
  public static final Property ntp = newProperty(0, true, null);
  public static final Property statistics = newProperty(0, true, null);

  public boolean getSyncAtBoot() { return getBoolean(syncAtBoot); }
  public void setSyncAtBoot(boolean v) { setBoolean(syncAtBoot, v); }
  public boolean getLocalBackup() { return getBoolean(localBackup); }
  public void setLocalBackup(boolean v) { setBoolean(localBackup, v); }
  public int getPanic() { return getInt(panic); }
  public void setPanic(int v) { setInt(panic, v); }
  public BNtpHostMode getHostMode() { return (BNtpHostMode)get(hostMode); }
  public void setHostMode(BNtpHostMode v) { set(hostMode, v); }
  public boolean getNtp() { return getBoolean(ntp); }
  public void setNtp(boolean v) { setBoolean(ntp, v); }
  public boolean getStatistics() { return getBoolean(statistics); }
  public void setStatistics(boolean v) { setBoolean(statistics, v); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BNtpPlatformServiceNpsdk.class);
}
