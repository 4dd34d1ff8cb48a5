/*
 * Fixed update-daemon request with regenerateNreId=true, reported as a state-change message.
 */
package com.tridium.platform.daemon.message;

public class RegenerateNreIdMessage extends XmlResponseMessage
{
  @Override
  public String getMessageString()
  {
    return "updatedaemon?regenerateNreId=true";
  }

  @Override
  public boolean isStateChangeMessage()
  {
    return true;
  }
}
