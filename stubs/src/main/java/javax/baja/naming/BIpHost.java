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

  public BOrd getNavOrd() { return BOrd.make("ip:" + hostname); }

  public String toString() { return hostname; }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BIpHost.class);

  private final String hostname;
}
