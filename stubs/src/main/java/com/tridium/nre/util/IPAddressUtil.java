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

  public static boolean isIpv4Address(String s)
  {
    if (s == null || !s.matches("\\d{1,3}(\\.\\d{1,3}){3}")) return false;
    for (String p : s.split("\\.")) if (Integer.parseInt(p) > 255) return false;
    return true;
  }

  /** An IPv6 literal of eight groups, or fewer with one "::". */
  public static boolean isIpv6Address(String s)
  {
    return s != null && s.contains(":") && s.matches("[0-9a-fA-F:.]+") && !s.contains(":::")
      && s.indexOf("::") == s.lastIndexOf("::") && (s.contains("::") || s.split(":", -1).length == 8);
  }

  /** An IPv6 address that carries an IPv4 address, such as ::ffff:10.0.0.1. */
  public static boolean isIpv4MappedAddress(String s)
  {
    return s != null && s.toLowerCase().startsWith("::ffff:") && isIpv4Address(s.substring(7));
  }

  /** A host name of letters, digits and hyphens in dotted labels, not all digits. */
  public static boolean isHostname(String s)
  {
    return s != null && s.length() <= 253 && !s.matches("[0-9.]+")
      && s.matches("(?i)[a-z0-9]([a-z0-9-]{0,61}[a-z0-9])?(\\.[a-z0-9]([a-z0-9-]{0,61}[a-z0-9])?)*");
  }

  /** The address of an IP address text. */
  public static InetAddress numericStringToInetAddress(String s) throws java.net.UnknownHostException { return InetAddress.getByName(s.startsWith("[") ? s.substring(1, s.length() - 1) : s); }

  /** True for an IP address or a host name. */
  public static boolean isValidHostFormat(String s) { return isNumericAddr(s) || isHostname(s); }

  /** The addresses of this host's network interfaces. */
  public static synchronized InterfaceNetworkSettings[] getLocalHostInterfaces()
  {
    if (interfaces == null)
    {
      java.util.List<InterfaceNetworkSettings> list = new java.util.ArrayList<>();
      try
      {
        for (java.net.NetworkInterface ni : java.util.Collections.list(java.net.NetworkInterface.getNetworkInterfaces()))
          for (InetAddress a : java.util.Collections.list(ni.getInetAddresses())) list.add(new InterfaceNetworkSettings(ni.getName(), a));
      }
      catch (java.net.SocketException e)
      {
        // no interface can be listed
      }
      interfaces = list.toArray(new InterfaceNetworkSettings[0]);
    }
    return interfaces.clone();
  }

  public static synchronized void clearLocalHostCache() { interfaces = null; }

  /** The first address of the named interface, or this host's address for no name. */
  public static InetAddress getLocalHost(String interfaceName)
  {
    if (interfaceName == null) return getLocalHost();
    for (InterfaceNetworkSettings s : getLocalHostInterfaces())
      if (s.getName().equals(interfaceName)) return s.getInetAddress();
    return getLocalHost();
  }

  public static boolean isNumericAddr(String s) { return isIpv4Address(s) || isIpv6Address(s); }

  /** A mask whose bits are ones followed by zeros. */
  public static boolean isIpv4SubnetMask(String s)
  {
    if (!isIpv4Address(s)) return false;
    long inverted = ~toLong(s) & 0xffffffffL;
    return (inverted & (inverted + 1)) == 0;
  }

  /** The network address of an address under a mask, e.g. 192.168.1.0 for 192.168.1.7 and 255.255.255.0. */
  public static String getIPv4NetworkPrefix(String address, String mask)
  {
    long n = toLong(address) & toLong(mask);
    return ((n >> 24) & 255) + "." + ((n >> 16) & 255) + "." + ((n >> 8) & 255) + "." + (n & 255);
  }

  /** Orders two numeric addresses: -1, 0 or 1. */
  public static int compare(String a, String b)
  {
    byte[] x = numericStringToByteArray(a);
    byte[] y = numericStringToByteArray(b);
    if (x.length != y.length) return Integer.compare(x.length, y.length);
    for (int i = 0; i < x.length; ++i)
    {
      int c = Integer.compare(x[i] & 255, y[i] & 255);
      if (c != 0) return c;
    }
    return 0;
  }

  /** The bytes of a numeric address; no name is looked up. */
  public static byte[] numericStringToByteArray(String s)
  {
    if (!isNumericAddr(s)) throw new IllegalArgumentException("Not a numeric address: " + s);
    try
    {
      return InetAddress.getByName(s).getAddress();
    }
    catch (UnknownHostException e)
    {
      throw new IllegalArgumentException("Not a numeric address: " + s, e);
    }
  }

  private static long toLong(String s)
  {
    long n = 0;
    for (byte b : numericStringToByteArray(s)) n = (n << 8) | (b & 255);
    return n;
  }

  private static InterfaceNetworkSettings[] interfaces;

  private IPAddressUtil()
  {
  }
}
