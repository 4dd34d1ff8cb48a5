/*
 * Requests the daemon's syslog status with a fixed query and, unlike the update message, reports
 * itself as not changing state.
 */
package com.tridium.platform.daemon.message;

public class SyslogStatusMessage extends XmlResponseMessage
{
  ///////////////////////////////////////////////////////////////
  // XmlResponseMessage Methods
  ///////////////////////////////////////////////////////////////
  @Override
  public String getMessageString() { return "syslog?status=true"; }
  @Override
  public boolean isStateChangeMessage()
  {
    return false;
  }
}
