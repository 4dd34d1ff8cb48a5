package com.tridium.platform.daemon.message;

/**
 * StartAccessTokenPollMessage is used to start polling for a new access
 * token in the phone home center.
 *
 */
public
class StartAccessTokenPollMessage
  extends XmlResponseMessage
{
////////////////////////////////////////////////////////////////
// XmlResponseMessage Methods
////////////////////////////////////////////////////////////////

  public String getMessageString() { return "updatedaemon?startAccessTokenPoll=true"; }
  /**
   * Starting the poll is treated as a modification even though the request only carries a flag.
   */
  public boolean isStateChangeMessage() { return true; }

}
