// Stand-in for the host framework's internet address value (the framework core is absent): host with an optional :port.
package javax.baja.net;

import javax.baja.sys.BObject;
import javax.baja.sys.BSimple;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class BInternetAddress
  extends BSimple
{
  public static final BInternetAddress DEFAULT = new BInternetAddress("");
  public static final BInternetAddress NULL = DEFAULT;

  public BInternetAddress(String authority) { this.authority = authority.trim(); }

  public String getAuthority() { return authority; }

  public String getHost()
  {
    int c = authority.lastIndexOf(':');
    return c < 0 ? authority : authority.substring(0, c);
  }

  /** The port, or -1 when none is given. */
  public int getPort()
  {
    int c = authority.lastIndexOf(':');
    return c < 0 ? -1 : Integer.parseInt(authority.substring(c + 1));
  }

  public boolean isNull() { return authority.isEmpty(); }

  public String encodeToString() { return authority; }
  public BObject decodeFromString(String s) { return new BInternetAddress(s); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BInternetAddress.class);

  private final String authority;
}
