/*
 * Builds the daemon request telling a named station to sync its modules, as
 * station?action=tell&station=<URL-encoded name>&message=syncmodules, and reports it as
 * state-changing.
 */
package com.tridium.platform.daemon.message;

import com.tridium.net.HttpUtil;

public class SyncStationModulesMessage extends XmlResponseMessage
{
  ///////////////////////////////////////////////////////////////
  // Public Methods
  ///////////////////////////////////////////////////////////////

  public SyncStationModulesMessage(String stationName)
  {
    // The path field holds the tell prefix before this constructor body runs, so appending here
    // completes the query.
    path.append("station=").append(HttpUtil.encodeUrl(stationName));
    path.append("&message=syncmodules");
  }

  public String getMessageString() { return path.toString(); }
  public boolean isStateChangeMessage() { return true; }

  ///////////////////////////////////////////////////////////////
  // Private Data Members
  ///////////////////////////////////////////////////////////////

  private final StringBuilder path = new StringBuilder("station?action=tell&");
}
