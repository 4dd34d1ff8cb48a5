package com.tridium.platform.daemon;

import com.tridium.platform.BHostIdStatus;

import com.tridium.platform.BPlatformSSLSettings;
import com.tridium.platform.syslog.BSyslogSettings;

import java.util.HashSet;
import java.util.Set;

import javax.baja.xml.XElem;

/**
 * The host's properties as the daemon reports them when a session connects.
 */
public class HostProperties
{
  /**
   * Every attribute has a default, so a sparse element still builds; a daemon that sends no
   * niagara4 flag counts as Niagara 4.
   */
  public HostProperties(XElem elem)
  {
    hostId = elem.get("hostId", "");
    daemonVersion = elem.get("daemonVersion", "0");
    niagara4 = elem.getb("niagara4", true);
    npsdk = elem.getb("npsdk", false);
    niagaraHomeReadonly = elem.getb("niagaraHomeReadonly", false);
    licenseReadonly = elem.getb("licenseReadonly", false);
    allowStationRestart = elem.getb("allowStationRestart", false);
    allowBrandChange = elem.getb("allowBrandChange", false);
    systemTimeReadonly = elem.getb("systemTimeReadonly", false);
    fips = elem.getb("fips", false);
    sessionTimestamp = elem.get("sessionTimestamp", "");
    requireSubscription = elem.getb("requireSubscription", false);
    accessLevel = BDaemonAccessLevel.make(elem.get("accessLevel", "none"));
    // hostIdStatus must be "perpetual" or "subscription"; any other value makes valueOf throw
    // IllegalArgumentException.
    hostIdSettings = new HostIdSettings(BHostIdStatus.make(HostIdStatus.valueOf(elem.get("hostIdStatus", "perpetual")).ordinal()));
    XElem ssl = elem.elem("ssl");
    if (ssl != null)
    {
      sslSettings.setSslEnabled(ssl.getb("enabled", false));
      // Without an ssl element or a port attribute, the settings' own default port stays.
      sslSettings.setSslPort(ssl.geti("port", sslSettings.getSslPort()));
    }
    // A servlet named twice is kept once in the set.
    for (XElem servlet : elem.elems("servlet")) servlets.add(servlet.get("name"));
    XElem syslog = elem.elem("syslog");
    // Syslog counts as supported when a syslog element is present, whatever its attributes.
    syslogSupported = syslog != null;
    if (syslogSupported) syslogSettings.updateFromXml(syslog);
  }

  public String getHostId() { return hostId; }
  /** When the daemon started: a new value after the host restarts. */
  public String getSessionTimestamp() { return sessionTimestamp; }
  public boolean getRequireSubscription() { return requireSubscription; }
  public String getDaemonVersion() { return daemonVersion; }
  public boolean isNiagara4() { return niagara4; }
  /** True when the host runs its cryptography in FIPS mode. */
  public boolean isFips() { return fips; }
  public boolean getIsNpsdk() { return npsdk; }
  public boolean getIsNiagaraHomeReadonly() { return niagaraHomeReadonly; }
  public boolean getIsLicenseReadonly() { return licenseReadonly; }
  public boolean getAllowStationRestart() { return allowStationRestart; }
  public boolean getAllowBrandChange() { return allowBrandChange; }
  public boolean getIsSystemTimeReadonly() { return systemTimeReadonly; }
  public BDaemonAccessLevel getAccessLevel() { return accessLevel; }

  /** Whether the session's user has full (administrator) access to the daemon. */
  public boolean hasFullAccess() { return accessLevel.atLeast(BDaemonAccessLevel.full); }
  public HostIdSettings getHostIdSettings() { return hostIdSettings; }
  public BPlatformSSLSettings getSslSettings() { return sslSettings; }
  public boolean getSyslogSupported() { return syslogSupported; }

  /**
   * True when the daemon serves requests of the named servlet, e.g. "linkcfg".
   */
  public boolean supportsServlet(String name) { return servlets.contains(name); }
  public BSyslogSettings getSyslogSettings() { return syslogSettings; }

  /**
   * How the host id is licensed.
   */
  public static class HostIdSettings
  {
    HostIdSettings(BHostIdStatus status) { this.status = status; }
    public BHostIdStatus getHostIdStatus() { return status; }
    private final BHostIdStatus status;
  }

  private final String sessionTimestamp;
  private final boolean requireSubscription;

  public enum HostIdStatus
  {
    /**
     * The ordinal of these values is passed to BHostIdStatus.make, so their order must match
     * BHostIdStatus.
     */
    perpetual, subscription;

    public boolean isPerpetual() { return this == perpetual; }
  }

  private final String hostId;
  private final String daemonVersion;
  private final boolean niagara4;
  private final boolean npsdk;
  private final boolean niagaraHomeReadonly;
  private final boolean licenseReadonly;
  private final boolean allowStationRestart;
  private final boolean allowBrandChange;
  private final boolean systemTimeReadonly;
  private final BDaemonAccessLevel accessLevel;
  private final HostIdSettings hostIdSettings;
  private final BPlatformSSLSettings sslSettings = new BPlatformSSLSettings();
  private final boolean syslogSupported;
  private final Set<String> servlets = new HashSet<>();
  private final BSyslogSettings syslogSettings = new BSyslogSettings();
  private final boolean fips;
}
