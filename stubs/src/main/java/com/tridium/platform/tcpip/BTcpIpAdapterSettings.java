// Stand-in for the platform module's TCP/IP settings (package absent): the settings of one network adapter.
package com.tridium.platform.tcpip;

import javax.baja.sys.BComponent;
import javax.baja.sys.BVector;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BTcpIpAdapterSettings
  extends BComponent
{
  public static final Property adapterId = newProperty(0, "", null);
  public static final Property isAdapterEnabled = newProperty(0, true, null);
  public static final Property canUseDhcp = newProperty(0, true, null);
  public static final Property isDhcpEnabled = newProperty(0, false, null);
  public static final Property ipAddress = newProperty(0, "", null);
  public static final Property subnetMask = newProperty(0, "", null);
  public static final Property usesAdapterLevelSettings = newProperty(0, false, null);
  public static final Property defaultGateway = newProperty(0, "", null);
  public static final Property domain = newProperty(0, "", null);
  public static final Property dnsHosts = newProperty(0, new BVector(), null);
  public static final Property isIpv6Supported = newProperty(0, false, null);
  public static final Property canDisableIpv6 = newProperty(0, true, null);
  public static final Property isIpv6Enabled = newProperty(0, false, null);
  public static final Property canUseIpv6Dhcp = newProperty(0, true, null);
  public static final Property isIpv6DhcpEnabled = newProperty(0, false, null);
  public static final Property ipv6Address = newProperty(0, "", null);
  public static final Property ipv6SubnetPrefixLength = newProperty(0, 64, null);
  public static final Property ipv6DefaultGateway = newProperty(0, "", null);
  public static final Property ipv6DnsHosts = newProperty(0, new BVector(), null);

  public String getAdapterId() { return getString(adapterId); }
  public void setAdapterId(String v) { setString(adapterId, v); }
  public boolean getIsAdapterEnabled() { return getBoolean(isAdapterEnabled); }
  public void setIsAdapterEnabled(boolean v) { setBoolean(isAdapterEnabled, v); }
  public boolean getCanUseDhcp() { return getBoolean(canUseDhcp); }
  public void setCanUseDhcp(boolean v) { setBoolean(canUseDhcp, v); }
  public boolean getIsDhcpEnabled() { return getBoolean(isDhcpEnabled); }
  public void setIsDhcpEnabled(boolean v) { setBoolean(isDhcpEnabled, v); }
  public String getIpAddress() { return getString(ipAddress); }
  public void setIpAddress(String v) { setString(ipAddress, v); }
  public String getSubnetMask() { return getString(subnetMask); }
  public void setSubnetMask(String v) { setString(subnetMask, v); }
  public boolean getUsesAdapterLevelSettings() { return getBoolean(usesAdapterLevelSettings); }
  public void setUsesAdapterLevelSettings(boolean v) { setBoolean(usesAdapterLevelSettings, v); }
  public String getDefaultGateway() { return getString(defaultGateway); }
  public void setDefaultGateway(String v) { setString(defaultGateway, v); }
  public String getDomain() { return getString(domain); }
  public void setDomain(String v) { setString(domain, v); }
  public BVector getDnsHosts() { return (BVector)get(dnsHosts); }
  public boolean getIsIpv6Supported() { return getBoolean(isIpv6Supported); }
  public void setIsIpv6Supported(boolean v) { setBoolean(isIpv6Supported, v); }
  public boolean getCanDisableIpv6() { return getBoolean(canDisableIpv6); }
  public boolean getIsIpv6Enabled() { return getBoolean(isIpv6Enabled); }
  public void setIsIpv6Enabled(boolean v) { setBoolean(isIpv6Enabled, v); }
  public boolean getCanUseIpv6Dhcp() { return getBoolean(canUseIpv6Dhcp); }
  public boolean getIsIpv6DhcpEnabled() { return getBoolean(isIpv6DhcpEnabled); }
  public void setIsIpv6DhcpEnabled(boolean v) { setBoolean(isIpv6DhcpEnabled, v); }
  public String getIpv6Address() { return getString(ipv6Address); }
  public void setIpv6Address(String v) { setString(ipv6Address, v); }
  public int getIpv6SubnetPrefixLength() { return getInt(ipv6SubnetPrefixLength); }
  public String getIpv6DefaultGateway() { return getString(ipv6DefaultGateway); }
  public BVector getIpv6DnsHosts() { return (BVector)get(ipv6DnsHosts); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BTcpIpAdapterSettings.class);
}
