package com.tridium.provisioningNiagara.time;

import com.tridium.platform.posix.BNtpHostMode;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BStruct;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * The NTP settings the set time step writes to a station's NTP platform service: whether NTP is
 * on, its host mode and options, and the time servers as a ";"-separated list.
 */
@NiagaraType
public class BNtpSettings
  extends BStruct
{
  /**
   * All options default to false and servers to "", so a default struct has NTP off.
   */
  public static final Property ntpEnabled = newProperty(0, false, null);
  public boolean getNtpEnabled() { return getBoolean(ntpEnabled); }

  /**
   * Host mode starts at BNtpHostMode.DEFAULT.
   */
  public static final Property hostMode = newProperty(0, BNtpHostMode.DEFAULT, null);
  public BNtpHostMode getHostMode() { return (BNtpHostMode)get(hostMode); }

  public static final Property syncLocal = newProperty(0, false, null);
  public boolean getSyncLocal() { return getBoolean(syncLocal); }

  public static final Property localAsBackup = newProperty(0, false, null);
  public boolean getLocalAsBackup() { return getBoolean(localAsBackup); }

  public static final Property ntpStats = newProperty(0, false, null);
  public boolean getNtpStats() { return getBoolean(ntpStats); }

  public static final Property syncAtBoot = newProperty(0, false, null);
  public boolean getSyncAtBoot() { return getBoolean(syncAtBoot); }

  /**
   * Servers are one ";"-separated string, e.g. "a;b" for two servers; "" lists none.
   */
  public static final Property servers = newProperty(0, "", null);
  public String getServers() { return getString(servers); }

  /** The settings of a step that sets no NTP. */
  public static final BNtpSettings NULL = new BNtpSettings();

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BNtpSettings.class);
}
