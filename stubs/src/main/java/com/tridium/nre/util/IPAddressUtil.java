// Stand-in for the runtime's IP address helpers (nre absent).
package com.tridium.nre.util;

import java.net.InetAddress;
import java.net.UnknownHostException;

public final class IPAddressUtil
{
  /** This host's address, or the loopback address when the host name does not resolve. */
  public static InetAddress getLocalHost()
  {
    try
    {
      return InetAddress.getLocalHost();
    }
    catch (UnknownHostException e)
    {
      return InetAddress.getLoopbackAddress();
    }
  }

  /** True for an IPv4 dotted quad or an IPv6 literal. */
  public static boolean isNumericAddrFormat(String s)
  {
    return s != null && (s.matches("(\\d{1,3}\\.){3}\\d{1,3}") || (s.contains(":") && s.matches("[0-9A-Fa-f:.]+")));
  }

  private IPAddressUtil()
  {
  }
}
