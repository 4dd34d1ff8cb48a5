package com.tridium.platform.daemon.message;

/**
 * Asks the daemon to reload the host's licences after they changed.
 */
public class ReloadLicenseMessage extends XmlResponseMessage
{
  public String getMessageString() { return "updatedaemon?reloadLicenses=true"; }

  /**
   * This changes the daemon's state, so the request carries the session's CSRF token.
   */
  public boolean isStateChangeMessage() { return true; }
}
