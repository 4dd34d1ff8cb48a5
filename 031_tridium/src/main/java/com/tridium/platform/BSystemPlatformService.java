package com.tridium.platform;

import com.tridium.platform.daemon.BDaemonAccessLevel;
import com.tridium.platform.daemon.BDaemonSession;
import com.tridium.platform.daemon.LocalSessionUtil;
import com.tridium.platform.daemon.message.RestartAppMessage;

import javax.baja.nre.annotations.NiagaraAction;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Action;
import javax.baja.sys.BajaRuntimeException;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * The host system as the station sees it: how the local platform daemon is
 * reached and what it allows, and a restart of the station through it.
 */
@NiagaraType
@NiagaraProperty(name = "localDaemonPort", type = "int", defaultValue = "-1", flags = Flags.READONLY | Flags.TRANSIENT)
@NiagaraProperty(name = "localDaemonSslPort", type = "int", defaultValue = "-1", flags = Flags.READONLY | Flags.TRANSIENT)
@NiagaraProperty(name = "localDaemonAccess", type = "BDaemonAccessLevel", defaultValue = "BDaemonAccessLevel.none", flags = Flags.READONLY | Flags.TRANSIENT)
@NiagaraProperty(name = "allowStationRestart", type = "boolean", defaultValue = "false", flags = Flags.READONLY | Flags.TRANSIENT)
@NiagaraProperty(name = "allowBrandChange", type = "boolean", defaultValue = "false", flags = Flags.READONLY | Flags.TRANSIENT)
@NiagaraProperty(name = "isLicenseReadonly", type = "boolean", defaultValue = "false", flags = Flags.READONLY | Flags.TRANSIENT)
@NiagaraProperty(name = "isSystemTimeReadonly", type = "boolean", defaultValue = "false", flags = Flags.READONLY | Flags.TRANSIENT)
@NiagaraAction(name = "restartStation", flags = Flags.CONFIRM_REQUIRED)
public class BSystemPlatformService
  extends BPlatformService
{
/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

  public static final Property localDaemonPort = newProperty(Flags.READONLY | Flags.TRANSIENT, -1, null);
  /**
   * Transient and readonly: defaults to -1 on every start, is not saved with the station, and only
   * code sets it.
   */
  public int getLocalDaemonPort() { return getInt(localDaemonPort); }
  public void setLocalDaemonPort(int v) { setInt(localDaemonPort, v, null); }

  public static final Property localDaemonSslPort = newProperty(Flags.READONLY | Flags.TRANSIENT, -1, null);
  public int getLocalDaemonSslPort() { return getInt(localDaemonSslPort); }
  public void setLocalDaemonSslPort(int v) { setInt(localDaemonSslPort, v, null); }

  public static final Property localDaemonAccess = newProperty(Flags.READONLY | Flags.TRANSIENT, BDaemonAccessLevel.none, null);
  public BDaemonAccessLevel getLocalDaemonAccess() { return (BDaemonAccessLevel)get(localDaemonAccess); }
  public void setLocalDaemonAccess(BDaemonAccessLevel v) { set(localDaemonAccess, v, null); }

  public static final Property allowStationRestart = newProperty(Flags.READONLY | Flags.TRANSIENT, false, null);
  public boolean getAllowStationRestart() { return getBoolean(allowStationRestart); }
  public void setAllowStationRestart(boolean v) { setBoolean(allowStationRestart, v, null); }

  public static final Property allowBrandChange = newProperty(Flags.READONLY | Flags.TRANSIENT, false, null);
  public boolean getAllowBrandChange() { return getBoolean(allowBrandChange); }
  public void setAllowBrandChange(boolean v) { setBoolean(allowBrandChange, v, null); }

  public static final Property isLicenseReadonly = newProperty(Flags.READONLY | Flags.TRANSIENT, false, null);
  public boolean getIsLicenseReadonly() { return getBoolean(isLicenseReadonly); }
  public void setIsLicenseReadonly(boolean v) { setBoolean(isLicenseReadonly, v, null); }

  public static final Property isSystemTimeReadonly = newProperty(Flags.READONLY | Flags.TRANSIENT, false, null);
  public boolean getIsSystemTimeReadonly() { return getBoolean(isSystemTimeReadonly); }
  public void setIsSystemTimeReadonly(boolean v) { setBoolean(isSystemTimeReadonly, v, null); }

  public static final Action restartStation = newAction(Flags.CONFIRM_REQUIRED, null);
  public void restartStation() { invoke(restartStation, null, null); }

  /** The host of the session the service was read through; this machine when it is under none. */
  public javax.baja.naming.BHost getHost()
  {
    javax.baja.naming.BISession s = getSession();
    // Falls back to the local host both when the service is under no BSession and when that
    // session has no host.
    return s instanceof javax.baja.naming.BSession && ((javax.baja.naming.BSession)s).getHost() != null ? ((javax.baja.naming.BSession)s).getHost() : javax.baja.naming.BLocalHost.INSTANCE;
  }

  public static final Property hostId = newProperty(Flags.READONLY | Flags.TRANSIENT, "", null);
  public String getHostId() { return getString(hostId); }
  public void setHostId(String v) { setString(hostId, v, null); }

  /** The absolute path of the platform's home directory. */
  public static final Property bajaHome = newProperty(Flags.READONLY | Flags.TRANSIENT, javax.baja.sys.Sys.getBajaHome().getAbsolutePath(), null);
  public String getBajaHome() { return getString(bajaHome); }
  public void setBajaHome(String v) { setString(bajaHome, v, null); }

  /**
   * Starts as perpetual until loadPlatformServiceProperties reads the real status from the daemon.
   */
  public static final Property hostIdStatus = newProperty(Flags.READONLY | Flags.TRANSIENT, BHostIdStatus.perpetual, null);
  public BHostIdStatus getHostIdStatus() { return (BHostIdStatus)get(hostIdStatus); }
  public void setHostIdStatus(BHostIdStatus v) { set(hostIdStatus, v, null); }

  public static final Property niagaraVersion = newProperty(Flags.READONLY | Flags.TRANSIENT, "", null);
  public String getNiagaraVersion() { return getString(niagaraVersion); }
  public void setNiagaraVersion(String v) { setString(niagaraVersion, v, null); }

  public static final Property isNiagaraHomeReadonly = newProperty(Flags.READONLY | Flags.TRANSIENT, false, null);
  public boolean getIsNiagaraHomeReadonly() { return getBoolean(isNiagaraHomeReadonly); }
  public void setIsNiagaraHomeReadonly(boolean v) { setBoolean(isNiagaraHomeReadonly, v, null); }

  public static final Property isServiceReadonly = newProperty(Flags.READONLY | Flags.TRANSIENT, false, null);
  public boolean getIsServiceReadonly() { return getBoolean(isServiceReadonly); }
  public void setIsServiceReadonly(boolean v) { setBoolean(isServiceReadonly, v, null); }

  public static final Action reboot = newAction(Flags.CONFIRM_REQUIRED, null);
  public void reboot() { invoke(reboot, null, null); }

  /** Whether the platform keeps an archive copy of a runtime directory; this host keeps none. */
  public boolean archiveEnabled(String id) { return false; }

  /** Restores a runtime directory from its archive; this host keeps none, so there is nothing to do. */
  public void extractArchive(String id) {}

  /** The file path of a runtime directory: under the station home. */
  public String getRuntimeDirectory(String id) { return "^" + id; }

  /** The host's time zone and its clock, in milliseconds. */
  public javax.baja.timezone.BTimeZone getTimeZone() { return javax.baja.timezone.BTimeZone.getLocal(); }
  public javax.baja.sys.BAbsTime getSystemTime() { return javax.baja.sys.BAbsTime.make(javax.baja.sys.Clock.millis()); }

  /** The archive of a runtime directory, under the station home's archive folder. */
  public com.tridium.platform.archive.FileArchive createFileArchive(String id)
  {
    // For id "logs" the archive is <station home>/archive/logs; the id is used as a path segment
    // as it stands.
    return new com.tridium.platform.archive.FileArchive(new java.io.File(Sys.getStationHome(), "archive/" + id));
  }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BSystemPlatformService.class);

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

  /**
   * Reads the host's id, licensing status, version and whether its home is
   * readonly from the local platform daemon.
   */
  public void loadPlatformServiceProperties()
  {
    // The base properties load first, so they are set even when no local daemon is found below.
    super.loadPlatformServiceProperties();
    BDaemonSession session = LocalSessionUtil.getLocalSession();
    // Without a local daemon the properties below keep their previous values or defaults.
    if (session == null) return;
    com.tridium.platform.daemon.HostProperties host = session.getHostProperties();
    setHostId(host.getHostId());
    // Only two statuses are set: anything the daemon does not report as perpetual counts as
    // subscription.
    setHostIdStatus(host.getHostIdSettings().getHostIdStatus().isPerpetual() ? BHostIdStatus.perpetual : BHostIdStatus.subscription);
    setNiagaraVersion(host.getDaemonVersion());
    setIsNiagaraHomeReadonly(host.getIsNiagaraHomeReadonly());
    // Only admin access makes the service writable; user, restricted and none all count as
    // readonly.
    setIsServiceReadonly(host.getAccessLevel() != com.tridium.platform.daemon.BDaemonAccessLevel.admin);
  }

  /**
   * Asks the local platform daemon to reboot the host.
   */
  public void doReboot()
    throws Exception
  {
    BDaemonSession session = LocalSessionUtil.getLocalSession();
    // Throws rather than returning, so invoking the action reports that nothing was sent.
    if (session == null)
      throw new BajaRuntimeException("No local platform daemon to reboot the host");
    session.sendMessage(new com.tridium.platform.daemon.message.XmlResponseMessage()
    {
      public String getMessageString() { return "platform?action=reboot"; }
      // A state change message gets the session's CSRF token added to its uri once the session has
      // read the host properties.
      public boolean isStateChangeMessage() { return true; }
    });
  }

  /**
   * Asks the local platform daemon to restart this station.
   */
  public void doRestartStation()
    throws Exception
  {
    BDaemonSession session = LocalSessionUtil.getLocalSession();
    if (session == null)
      throw new BajaRuntimeException("No local platform daemon to restart the station");
    // The station is named by its own name, so the daemon restarts this station and no other.
    session.sendMessage(new RestartAppMessage("station", Sys.getStation().getStationName(), false));
  }
}
