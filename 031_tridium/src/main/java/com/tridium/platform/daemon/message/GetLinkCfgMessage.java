package com.tridium.platform.daemon.message;

/**
 * Reads the daemon's link configuration description: supported link modes and
 * the configuration file path.
 */
public class GetLinkCfgMessage
  extends DaemonMessage
{
  /**
   * A GET that changes nothing, so it carries no CSRF token.
   */
  public String getMessageString() { return "link"; }
}
