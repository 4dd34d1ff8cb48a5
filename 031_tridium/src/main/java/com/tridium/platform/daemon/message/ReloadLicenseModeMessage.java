/*
 * Fixed update-daemon request to reload the license mode, flagged as state-changing.
 */
package com.tridium.platform.daemon.message;

public class ReloadLicenseModeMessage extends XmlResponseMessage
{
  public String getMessageString()
  {
    return "updatedaemon?reloadLicenseMode=true";
  }

  public boolean isStateChangeMessage()
  {
    return true;
  }
}
