/*
 * Security dashboard agent for the syslog platform service that reports which transport syslog
 * uses, read from the local platform daemon's host properties. setSecurityDashboardItemsSource
 * must run first, because it sets the service, the daemon session and the item builder that the
 * other methods read. The enabled check and the item list each reload host properties, and a
 * failed reload is ignored so the previously loaded properties are used. TLS is reported as OK,
 * TCP as a warning and any other protocol as an alert.
 */
package com.tridium.platform.syslog;

import com.tridium.platform.daemon.BDaemonSession;
import com.tridium.platform.daemon.LocalSessionUtil;

import java.security.AccessController;
import java.security.PrivilegedAction;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.baja.naming.BOrd;
import javax.baja.nre.annotations.AgentOn;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.security.dashboard.BISecurityDashboardProviderAgent;
import javax.baja.security.dashboard.LexiconFormatInfo;
import javax.baja.security.dashboard.SecurityDashboardItem;
import javax.baja.security.dashboard.SecurityDashboardItemBuilder;
import javax.baja.sys.BIObject;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * This is the security dashboard provider agent for the SyslogPlatformService on the station
 *
 */
@NiagaraType(
  agent = @AgentOn(
    types = "platform:SyslogPlatformService"
  )
)
public class BSyslogPlatformServiceSecurityDashboardProviderAgent
  extends BObject
  implements BISecurityDashboardProviderAgent
{
////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BSyslogPlatformServiceSecurityDashboardProviderAgent.class);
  
////////////////////////////////////////////////////////////////
// Attributes
////////////////////////////////////////////////////////////////
  
  private static final int SECURITY_DASHBOARD_ITEMS_VERSION = 1;
  
  /**
   * Lexicon keys resolved against this TYPE by LexiconFormatInfo or by the builder.
   */
  private static final String SECTION_HEADER = "securityDashboard.syslogPlatformService.sectionHeader";

  /**
   * The no-daemon keys reuse the system platform service's entries, not syslog-specific ones.
   */
  private static final String NO_PLATFORM_DAEMON_SUMMARY = "securityDashboard.systemPlatformService.noPlatformDaemon.summary";
  private static final String NO_PLATFORM_DAEMON_DESCRIPTION = "securityDashboard.systemPlatformService.noPlatformDaemon.description";
  
  private static final String TLS_ENABLED_SUMMARY = "securityDashboard.syslogPlatformService.transport.tls.summary";
  private static final String TLS_DESCRIPTION = "securityDashboard.syslogPlatformService.transport.tls.description";

  private static final String TCP_ENABLED_SUMMARY = "securityDashboard.syslogPlatformService.transport.tcp.summary";
  private static final String TCP_DESCRIPTION = "securityDashboard.syslogPlatformService.transport.tcp.description";

  private static final String UDP_ENABLED_SUMMARY = "securityDashboard.syslogPlatformService.transport.udp.summary";
  private static final String UDP_DESCRIPTION = "securityDashboard.syslogPlatformService.transport.udp.description";

  /**
   * Null when no local daemon session was obtained. Each public method checks it before reading
   * host properties.
   */
  private BDaemonSession daemonSession;
  private SecurityDashboardItemBuilder builder;
  private BSyslogPlatformService syslogPlatformService;
  
////////////////////////////////////////////////////////////////
// BISecurityDashboardProviderAgent
////////////////////////////////////////////////////////////////

  @Override
  public void setSecurityDashboardItemsSource(BIObject source)
  {
    // Throws ClassCastException if the source is not a BSyslogPlatformService.
    this.syslogPlatformService = (BSyslogPlatformService)source;
    // Obtained inside doPrivileged, so the session lookup runs with this code's own permissions
    // rather than its callers'.
    this.daemonSession = AccessController.doPrivileged((PrivilegedAction<BDaemonSession>) LocalSessionUtil::getLocalSession);
    // The builder is bound to this agent and used to make every dashboard item.
    this.builder = new SecurityDashboardItemBuilder(this);
  }

  @Override
  public int getSecurityDashboardItemsVersion()
  {
    return SECURITY_DASHBOARD_ITEMS_VERSION;
  }
  
  @Override
  public LexiconFormatInfo getSecurityDashboardSectionHeader(Context cx)
  {
    return LexiconFormatInfo.make(TYPE, SECTION_HEADER);
  }

  /**
   * @return the SecurityDashboardSectionHyperlinkOrd
   */
  @Override
  public BOrd getSecurityDashboardSectionHyperlinkOrd()
  {
    return this.syslogPlatformService.getNavOrd().relativizeToSession();
  }
  
  /**
   * @return true if the provider is enabled; false otherwise
   */
  @Override
  public boolean isItemProviderEnabled()
  {
    // With no daemon the provider stays enabled, so getSecurityDashboardItems can report the
    // missing daemon as an info item.
    if (this.daemonSession == null)
    {
      return true;
    }

    try
    {
      // If the reload fails, the enabled flag below comes from the last properties that loaded.
      this.daemonSession.reloadHostProperties();
    }
    catch (Exception e)
    {
    }

    return this.daemonSession.getHostProperties().getSyslogSettings().getEnabled();
  }

  /**
   * @return the item provider name
   */
  @Override
  public String getItemProviderName(Context cx)
  {
    return this.syslogPlatformService.getDisplayName(cx);
  }

  /**
   * @return the list of items
   */
  @Override
  public List<SecurityDashboardItem> getSecurityDashboardItems(Context cx)
  {
    final List<SecurityDashboardItem> items = new ArrayList<>();
    
    if (this.daemonSession == null)
    {
      // Only this info item is produced when there is no daemon session.
      items.add(this.builder.makeInfo(NO_PLATFORM_DAEMON_SUMMARY, NO_PLATFORM_DAEMON_DESCRIPTION));
    }
    else
    {
      try
      {
        // A failed reload is ignored, so the status below reflects the previously loaded settings.
        this.daemonSession.reloadHostProperties();
      }
      catch (Exception e)
      {
      }
      items.addAll(getSyslogTLSStatus());
    }
  
    // Callers get a read-only view of the list.
    return Collections.unmodifiableList(items);
  }

////////////////////////////////////////////////////////////////
// Private Methods
////////////////////////////////////////////////////////////////

  private List<SecurityDashboardItem> getSyslogTLSStatus()
  {
    final List<SecurityDashboardItem> items = new ArrayList<>();
    // If the host reports syslog as unsupported, the list stays empty and no transport item is
    // shown.
    if (daemonSession.getHostProperties().getSyslogSupported())
    {
      BSyslogSettings syslogSettings = daemonSession.getHostProperties().getSyslogSettings();

      if (syslogSettings.getTransportProtocol() == BSyslogTransportProtocolEnum.tls)
      {
        items.add(builder.makeOk().withSummary(TLS_ENABLED_SUMMARY).withDescription(TLS_DESCRIPTION));
      }
      else if (syslogSettings.getTransportProtocol() == BSyslogTransportProtocolEnum.tcp)
      {
        items.add(builder.makeWarning().withSummary(TCP_ENABLED_SUMMARY).withDescription(TCP_DESCRIPTION));
      }
      else
      {
        // Any protocol that is neither TLS nor TCP, UDP included, ends up here as an alert.
        items.add(builder.makeAlert().withSummary(UDP_ENABLED_SUMMARY).withDescription(UDP_DESCRIPTION));
      }
    }

    return items;
  }
}
