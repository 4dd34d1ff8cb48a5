package com.tridium.platform.qnx;

import com.tridium.platform.ntp.BNtpPlatformService;
import com.tridium.platform.posix.BNtpHostMode;
import com.tridium.platform.posix.NtpConfUtil;

import java.util.logging.Logger;

import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * The NTP service of a QNX host, kept in the host's ntp.conf; the file is
 * named by the platform.qnx.ntpConf setting.
 */
@NiagaraType
@NiagaraProperty(name = "syncAtBoot", type = "boolean", defaultValue = "false")
@NiagaraProperty(name = "localBackup", type = "boolean", defaultValue = "false")
@NiagaraProperty(name = "panic", type = "int", defaultValue = "0")
@NiagaraProperty(name = "hostMode", type = "BNtpHostMode", defaultValue = "BNtpHostMode.server")
@NiagaraProperty(name = "ntp", type = "boolean", defaultValue = "true")
@NiagaraProperty(name = "statistics", type = "boolean", defaultValue = "false")
public class BNtpPlatformServiceQnx
  extends BNtpPlatformService
{
/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

  public static final Property syncAtBoot = newProperty(0, false, null);
  public boolean getSyncAtBoot() { return getBoolean(syncAtBoot); }
  public void setSyncAtBoot(boolean v) { setBoolean(syncAtBoot, v, null); }

  public static final Property localBackup = newProperty(0, false, null);
  public boolean getLocalBackup() { return getBoolean(localBackup); }
  public void setLocalBackup(boolean v) { setBoolean(localBackup, v, null); }

  public static final Property panic = newProperty(0, 0, null);
  public int getPanic() { return getInt(panic); }
  public void setPanic(int v) { setInt(panic, v, null); }

  /**
   * The default is server, the same value as BNtpHostMode.DEFAULT.
   */
  public static final Property hostMode = newProperty(0, BNtpHostMode.server, null);
  public BNtpHostMode getHostMode() { return (BNtpHostMode)get(hostMode); }
  public void setHostMode(BNtpHostMode v) { set(hostMode, v, null); }

  /**
   * NTP is on by default, while syncAtBoot, localBackup and statistics are off and panic is 0.
   */
  public static final Property ntp = newProperty(0, true, null);
  public boolean getNtp() { return getBoolean(ntp); }
  public void setNtp(boolean v) { setBoolean(ntp, v, null); }

  public static final Property statistics = newProperty(0, false, null);
  public boolean getStatistics() { return getBoolean(statistics); }
  public void setStatistics(boolean v) { setBoolean(statistics, v, null); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BNtpPlatformServiceQnx.class);

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

  public static final String NTP_CONF_PATH = System.getProperty("platform.qnx.ntpConf", "/etc/ntp.conf");

  /**
   * Loading and saving both go through NtpConfUtil, so these properties map to the file in a
   * single place.
   */
  public void loadPlatformServiceProperties()
  {
    NtpConfUtil.loadFromFile(this, LOG);
  }

  /**
   * The method declares Exception, so a failed save can reach the caller.
   */
  public void doSavePlatformServiceProperties()
    throws Exception
  {
    NtpConfUtil.saveToFile(this, LOG);
  }

  /**
   * One logger is shared by every instance. It is named platform.ntp, not after this class.
   */
  private static final Logger LOG = Logger.getLogger("platform.ntp");
}
