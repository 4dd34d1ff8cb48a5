/*
 * Fixed update-daemon request asking for the access-token poll status, reported as a state-change
 * message.
 */
package com.tridium.platform.daemon.message;

public class GetAccessTokenPollStatusMessage extends XmlResponseMessage
{
  public String getMessageString()
  {
    return "updatedaemon?getAccessTokenPollStatus=true";
  }

  public boolean isStateChangeMessage()
  {
    return true;
  }
  
}
