// Stand-in for the host framework's IP host node (the framework core is absent): a machine reached by host name or address.
package javax.baja.naming;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BIpHost
  extends BHost
{
  public BIpHost() { this("localhost"); }

  public BIpHost(String hostname) { this.hostname = hostname; }

  public String getHostname() { return hostname; }

  public String getHostName() { return hostname; }

  /** True when the host is named by an IP address. */
  public boolean isNumericAddress() { return com.tridium.nre.util.IPAddressUtil.isNumericAddr(hostname); }

  /** The host's IP address, looked up from its name when needed; bracketed for IPv6 if asked. */
  public String getNumericAddress(boolean bracketIpv6)
  {
    String a;
    try { a = java.net.InetAddress.getByName(hostname).getHostAddress(); }
    catch (java.net.UnknownHostException e) { a = hostname; }
    return bracketIpv6 && a.contains(":") ? "[" + a + "]" : a;
  }

  public BOrd getNavOrd() { return BOrd.make("ip:" + hostname); }

  public String toString() { return hostname; }

  /** Hosts of one name are the same host. */
  public boolean equals(Object o) { return o instanceof BIpHost && ((BIpHost)o).hostname.equalsIgnoreCase(hostname); }
  public int hashCode() { return hostname.toLowerCase().hashCode(); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BIpHost.class);

  private final String hostname;
}
