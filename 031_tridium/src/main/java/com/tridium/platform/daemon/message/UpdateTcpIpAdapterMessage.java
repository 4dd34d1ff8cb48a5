package com.tridium.platform.daemon.message;

import com.tridium.net.HttpUtil;
import com.tridium.platform.tcpip.BTcpIpAdapterSettings;

import javax.baja.sys.Property;
import javax.baja.sys.SlotCursor;

/**
 * Send Tcp/Ip adapter settings message to the platform daemon
 *
 */
public class UpdateTcpIpAdapterMessage extends XmlResponseMessage
{

  /**
   * Constructor.
   */
  public UpdateTcpIpAdapterMessage(BTcpIpAdapterSettings settings)
  {
    // Every later parameter starts with '&' because the path already holds "tcpip?update=true";
    // string values are URL-encoded so a stray '&' or '=' cannot split a parameter.
    path.append("&adapterId=").append(HttpUtil.encodeUrl(settings.getAdapterId()));
    path.append("&enabled=").append(settings.getIsAdapterEnabled());
    if (settings.getCanUseDhcp()) // if DHCP is not supported, don't send it
    {
      path.append("&dhcpEnabled=").append(settings.getIsDhcpEnabled());
    }
    if (settings.getIsIpv6Supported()) // only send IPv6 stuff if it is supported
    {
      if (settings.getCanDisableIpv6())
      {
        path.append("&ipv6Enabled=").append(settings.getIsIpv6Enabled());
      }

      if (settings.getCanUseIpv6Dhcp())
      {
        // IPv6 DHCP is reported as false whenever IPv6 itself is disabled, even if the DHCP flag
        // is still set.
        path.append("&ipv6DhcpEnabled=").append(settings.getIsIpv6Enabled() && settings.getIsIpv6DhcpEnabled());
      }
    }
    // This checks the DHCP flag even when DHCP is not supported and dhcpEnabled was not sent, so
    // static fields go out only when that flag is false.
    if (!settings.getIsDhcpEnabled())
    { // only send the IP address when it will be used
      path.append("&ipAddress=").append(HttpUtil.encodeUrl(settings.getIpAddress()));
      path.append("&subnetMask=").append(HttpUtil.encodeUrl(settings.getSubnetMask()));

      if (settings.getUsesAdapterLevelSettings())
      { // only send adapter-level IPv4 settings here
        path.append("&defaultGateway=").append(HttpUtil.encodeUrl(settings.getDefaultGateway()));
        path.append("&domain=").append(HttpUtil.encodeUrl(settings.getDomain()));

        StringBuilder hostsString = new StringBuilder();
        // Host entries are joined with an encoded comma, so two hosts give "a%2Cb" and an empty
        // list gives "&dnsHosts=" with no value.
        for (SlotCursor<Property> c = settings.getDnsHosts().loadSlots().getProperties(); c.next(); )
        {
          if (hostsString.length() > 0)
          {
            hostsString.append("%2C"); // url-safe ','
          }
          hostsString.append(HttpUtil.encodeUrl(c.get().toString()));
        }
        path.append("&dnsHosts=").append(hostsString);
      }
    }

    // only send the static IPv6 settings when IPv6 is enabled without DHCP
    if (settings.getIsIpv6Enabled() && !settings.getIsIpv6DhcpEnabled())
    {
      path.append("&ipv6Address=").append(HttpUtil.encodeUrl(settings.getIpv6Address()));
      path.append("&ipv6SubnetPrefixLength=").append(settings.getIpv6SubnetPrefixLength());

      if (settings.getUsesAdapterLevelSettings())
      { // only send adapter-level IPv6 settings here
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
    }
  }

  public String getMessageString() { return path.toString(); }

  public boolean isStateChangeMessage() { return true; }

  /**
   * Every parameter is appended after this prefix, so it must stay the first text in the path.
   */
  private final StringBuilder path = new StringBuilder("tcpip?update=true");
}
