/*
 * Builds the daemon request that tells one station to save, giving
 * station?action=tell&station=<URL-encoded name>&message=save, and reports it as a state-changing
 * request.
 */
package com.tridium.platform.daemon.message;

import com.tridium.net.HttpUtil;

public class SaveStationMessage extends XmlResponseMessage
{
  ///////////////////////////////////////////////////////////////
  // Public Methods
  ///////////////////////////////////////////////////////////////

  public SaveStationMessage(String stationName)
  {
    // The field initializer has already put the station?action=tell& prefix into path, so this
    // appends to it.
    path.append("station=").append(HttpUtil.encodeUrl(stationName));
    path.append("&message=save");
  }

  public String getMessageString() { return path.toString(); }
  public boolean isStateChangeMessage() { return true; }

  ///////////////////////////////////////////////////////////////
  // Private Data Members
  ///////////////////////////////////////////////////////////////

  private final StringBuilder path = new StringBuilder("station?action=tell&");
}
