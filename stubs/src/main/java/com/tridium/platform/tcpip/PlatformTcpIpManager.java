// Stand-in for the platform module's TCP/IP manager (package absent): the local platform's TCP/IP configuration.
package com.tridium.platform.tcpip;

import javax.baja.platform.tcpip.TcpIpManager;

public class PlatformTcpIpManager
  implements TcpIpManager
{
  public static PlatformTcpIpManager make() { return new PlatformTcpIpManager(); }
}
