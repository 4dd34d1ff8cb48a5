package com.tridium.platform.daemon.message;

import com.tridium.net.HttpUtil;

/**
 * TellStationMessage sends a tell message to the specified Station.
 *
 */
public
class TellStationMessage
  extends XmlResponseMessage
{
////////////////////////////////////////////////////////////////
// Constructors
////////////////////////////////////////////////////////////////

  public TellStationMessage(String stationName, String message)
  {
    // The station name is URL-encoded, like the message text, so it stays within the
    // single station parameter.
    path.append(HttpUtil.encodeUrl(stationName));
    path.append("&message=");
    // The message text is URL-encoded so any content stays within the single message parameter.
    path.append(HttpUtil.encodeUrl(message));
  }

////////////////////////////////////////////////////////////////
// XmlResponseMessage Methods
////////////////////////////////////////////////////////////////

  public String getMessageString() { return path.toString(); }
  /**
   * Telling a station something is treated as a modification.
   */
  public boolean isStateChangeMessage() { return true; }

////////////////////////////////////////////////////////////////
// Attributes
////////////////////////////////////////////////////////////////

  private final StringBuilder path = new StringBuilder("station?action=tell&station=");

}
