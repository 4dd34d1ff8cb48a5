// Stand-in for the platform module's TCP/IP settings (package absent): the host's name, its adapters and its host-level settings.
package com.tridium.platform.tcpip;

import javax.baja.sys.BComponent;
import javax.baja.sys.BVector;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BTcpIpHostSettings
  extends BComponent
{
  public static final Property hostName = newProperty(0, "", null);
  public static final Property adapters = newProperty(0, new BVector(), null);
  public static final Property niagaraUsesIpv6 = newProperty(0, false, null);
  public static final Property usesAdapterLevelSettings = newProperty(0, false, null);
  public static final Property domain = newProperty(0, "", null);
  public static final Property defaultGateway = newProperty(0, "", null);
  public static final Property dnsHosts = newProperty(0, new BVector(), null);
  public static final Property ipv6DefaultGateway = newProperty(0, "", null);
  public static final Property ipv6DnsHosts = newProperty(0, new BVector(), null);
  /** True when the host does not let its TCP/IP settings be changed. */
  public static final Property isReadonly = newProperty(0, false, null);
  public boolean getIsReadonly() { return getBoolean(isReadonly); }
  /** The text of the host's hosts file. */
  public static final Property hostFileContents = newProperty(0, "", null);
  public String getHostFileContents() { return getString(hostFileContents); }
  public void setHostFileContents(String v) { setString(hostFileContents, v); }

  public String getHostName() { return getString(hostName); }
  public void setHostName(String v) { setString(hostName, v); }
  public BVector getAdapters() { return (BVector)get(adapters); }
  public boolean getNiagaraUsesIpv6() { return getBoolean(niagaraUsesIpv6); }
  public void setNiagaraUsesIpv6(boolean v) { setBoolean(niagaraUsesIpv6, v); }
  public boolean getUsesAdapterLevelSettings() { return getBoolean(usesAdapterLevelSettings); }
  public void setUsesAdapterLevelSettings(boolean v) { setBoolean(usesAdapterLevelSettings, v); }
  public String getDomain() { return getString(domain); }
  public void setDomain(String v) { setString(domain, v); }
  public String getDefaultGateway() { return getString(defaultGateway); }
  public void setDefaultGateway(String v) { setString(defaultGateway, v); }
  public BVector getDnsHosts() { return (BVector)get(dnsHosts); }
  public String getIpv6DefaultGateway() { return getString(ipv6DefaultGateway); }
  public BVector getIpv6DnsHosts() { return (BVector)get(ipv6DnsHosts); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BTcpIpHostSettings.class);
}
