// Stand-in for the host framework's native runtime library (absent): the local address a remote host is reached from.
package com.tridium.sys;

import java.net.DatagramSocket;
import java.net.InetAddress;

public final class NreLib
{
  private NreLib() {}

  /** The local interface address that routes to the remote address (no packet is sent). */
  public static InetAddress getLocalHost(InetAddress remoteAddress) throws Exception
  {
    try (DatagramSocket s = new DatagramSocket())
    {
      s.connect(remoteAddress, 9);
      return s.getLocalAddress();
    }
  }
}
