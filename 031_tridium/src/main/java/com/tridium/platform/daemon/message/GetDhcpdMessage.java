package com.tridium.platform.daemon.message;

/**
 * Reads the daemon's DHCP server description: provider and file locations.
 */
public class GetDhcpdMessage
  extends DaemonMessage
{
  /**
   * A GET that changes nothing, so it carries no CSRF token.
   */
  public String getMessageString() { return "dhcpd"; }
}
