/*
 * Fixed update-daemon request with resetRestoreParameters=true, reported as a state-change
 * message.
 */
package com.tridium.platform.daemon.message;

public class ResetRestoreParametersMessage extends XmlResponseMessage
{
  @Override
  public String getMessageString()
  {
    return "updatedaemon?resetRestoreParameters=true";
  }

  @Override
  public boolean isStateChangeMessage()
  {
    return true;
  }
}
