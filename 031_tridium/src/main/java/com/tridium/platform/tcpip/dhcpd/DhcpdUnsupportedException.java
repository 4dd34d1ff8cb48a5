package com.tridium.platform.tcpip.dhcpd;

import javax.baja.sys.BajaRuntimeException;

/**
 * The platform has no DHCP server that can be configured.
 */
public class DhcpdUnsupportedException
  extends BajaRuntimeException
{
  /**
   * Unchecked, so callers need not declare it.
   */
  public DhcpdUnsupportedException(String message)
  {
    super(message);
  }
}
