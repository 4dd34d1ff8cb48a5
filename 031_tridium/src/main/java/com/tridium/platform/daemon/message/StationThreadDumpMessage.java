/*
 * Builds the daemon request for a station's JVM thread dump, giving
 * station?action=threads&station=<URL-encoded name> on the station prefix set in the field
 * initializer.
 */
package com.tridium.platform.daemon.message;

import com.tridium.net.HttpUtil;

/**
 * StationThreadDumpMessage is used to retrieve Station JVM thread diumps from the QNX Daemon.
 *
 */
public
class StationThreadDumpMessage
  extends XmlResponseMessage
{
////////////////////////////////////////////////////////////////
// Constructors
////////////////////////////////////////////////////////////////

  public StationThreadDumpMessage(String stationName)
  {
    path.append("?action=threads");
    // The station name is URL-encoded so characters such as & or spaces stay inside the single
    // station parameter.
    path.append("&station=").append(HttpUtil.encodeUrl(stationName));
  }

////////////////////////////////////////////////////////////////
// XmlResponseMessage Methods
////////////////////////////////////////////////////////////////

  public String getMessageString() { return path.toString(); }
  public boolean isStateChangeMessage() { return true; }

////////////////////////////////////////////////////////////////
// Attributes
////////////////////////////////////////////////////////////////

  private final StringBuilder path = new StringBuilder("station");

}
