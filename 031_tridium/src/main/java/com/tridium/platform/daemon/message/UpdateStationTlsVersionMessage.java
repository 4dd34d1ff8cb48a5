package com.tridium.platform.daemon.message;

import com.tridium.net.HttpUtil;

/**
 * UpdateStationTlsVersionMessage is used to indicate that the Daemon should
 * update the TLS version used by the specified station.
 */
public
class UpdateStationTlsVersionMessage
  extends XmlResponseMessage
{
  ////////////////////////////////////////////////////////////////
  // Constructor
  ////////////////////////////////////////////////////////////////

  public UpdateStationTlsVersionMessage(String appName, String tlsVersion)
  {
    // Builds e.g. "station?action=setTlsVersion&station=s&tlsVersion=v".
    path.append("?action=setTlsVersion");
    path.append("&station=").append(HttpUtil.encodeUrl(appName));
    // The TLS version is URL-encoded along with the station name.
    path.append("&tlsVersion=").append(HttpUtil.encodeUrl(tlsVersion));
  }

  ////////////////////////////////////////////////////////////////
  // XmlResponseMessage Methods
  ////////////////////////////////////////////////////////////////

  public String getMessageString() { return path.toString(); }
  public boolean isStateChangeMessage() { return true; }

  ////////////////////////////////////////////////////////////////
  // Private fields
  ////////////////////////////////////////////////////////////////

  private final StringBuilder path = new StringBuilder( "station");
}
