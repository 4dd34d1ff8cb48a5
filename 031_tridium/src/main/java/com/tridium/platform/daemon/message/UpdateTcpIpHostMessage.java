/*
 * Builds the daemon query string for host-wide TCP/IP settings, starting from "tcpip?update=true"
 * and appending URL-encoded parameters in the constructor. It scans the adapters to decide whether
 * the IPv6 fields carry real values. It adds gateway, domain and DNS lists only when the settings
 * are not adapter-level. getMessageString returns the finished string, and the message is flagged
 * as a state change.
 */
package com.tridium.platform.daemon.message;

import com.tridium.net.HttpUtil;
import com.tridium.platform.tcpip.BTcpIpAdapterSettings;
import com.tridium.platform.tcpip.BTcpIpHostSettings;

import javax.baja.sys.Property;
import javax.baja.sys.SlotCursor;

/**
 * Send Tcp/Ip host setting message to the platform daemon
 *
 */
public class UpdateTcpIpHostMessage extends XmlResponseMessage
{

  /**
   * Constructor.
   */
  public UpdateTcpIpHostMessage(BTcpIpHostSettings settings)
  {

    path.append("&hostname=").append(HttpUtil.encodeUrl(settings.getHostName()));

    boolean hasIpv6Adapter = false;
    // Stops at the first adapter that reports IPv6 support, because one such adapter is enough to
    // turn on the IPv6 fields below.
    for (SlotCursor<Property> c = settings.getAdapters().getProperties(); c.next(BTcpIpAdapterSettings.class);)
    {
      BTcpIpAdapterSettings temp = (BTcpIpAdapterSettings)c.get();
      if (temp.getIsIpv6Supported())
      {
        hasIpv6Adapter = true;
        break;
      }
    }

    if (hasIpv6Adapter) // only report IPv6 use if an IPv6 adapter exists
    {
      path.append("&niagaraUsesIpv6=").append(settings.getNiagaraUsesIpv6());
    }
    else
    {
      // With no IPv6-capable adapter, the flag is forced to false whatever the stored setting
      // says.
      path.append("&niagaraUsesIpv6=false");
    }

    if (!settings.getUsesAdapterLevelSettings())
    {
      path.append("&domain=").append(HttpUtil.encodeUrl(settings.getDomain()));
      path.append("&defaultGateway=").append(HttpUtil.encodeUrl(settings.getDefaultGateway()));

      StringBuilder hostsString = new StringBuilder();
      for (SlotCursor<Property> c = settings.getDnsHosts().loadSlots().getProperties(); c.next(); )
      {
        if (hostsString.length() > 0)
        {
          hostsString.append("%2C"); // url-safe ','
        }
        hostsString.append(HttpUtil.encodeUrl(c.get().toString()));
      }
      path.append("&dnsHosts=").append(hostsString);

      if (hasIpv6Adapter)
      {
        path.append("&ipv6DefaultGateway=").append(HttpUtil.encodeUrl(settings.getIpv6DefaultGateway()));

        StringBuilder ipv6HostsString = new StringBuilder();
        for (SlotCursor<Property> c = settings.getIpv6DnsHosts().loadSlots().getProperties(); c.next(); )
        {
          if (ipv6HostsString.length() > 0)
          {
            ipv6HostsString.append("%2C"); // url-safe ','
          }
          ipv6HostsString.append(HttpUtil.encodeUrl(c.get().toString()));
        }
        path.append("&ipv6DnsHosts=").append(ipv6HostsString);
      }
      else
      {
        // The IPv6 keys are still sent, with empty values.
        path.append("&ipv6DefaultGateway=");
        path.append("&ipv6DnsHosts=");
      }

    }

  }

  public String getMessageString() { return path.toString(); }

  public boolean isStateChangeMessage() { return true; }

  private final StringBuilder path = new StringBuilder("tcpip?update=true");
}
