package com.tridium.platform.daemon.message;

/**
 * StopAccessTokenPollMessage is used to stop polling for a new access
 * token in the phone home center.
 *
 */
public
class StopAccessTokenPollMessage
  extends XmlResponseMessage
{
////////////////////////////////////////////////////////////////
// XmlResponseMessage Methods
////////////////////////////////////////////////////////////////

  public String getMessageString() { return "updatedaemon?stopAccessTokenPoll=true"; }
  /**
   * Stopping the poll is treated as a modification request.
   */
  public boolean isStateChangeMessage() { return true; }

}
