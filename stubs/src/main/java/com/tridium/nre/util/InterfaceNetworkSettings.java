// Stand-in for the runtime's network helpers (nre absent): an address of a local network interface.
package com.tridium.nre.util;

import java.net.InetAddress;

public final class InterfaceNetworkSettings
{
  public InterfaceNetworkSettings(String name, InetAddress address)
  {
    this.name = name;
    this.address = address;
  }

  public String getName() { return name; }
  public InetAddress getInetAddress() { return address; }

  private final String name;
  private final InetAddress address;
}
