/*
 * Builds the station request that clears a named station's output; the station name is
 * URL-encoded, the query is built once in the constructor, and the message reports itself as a
 * state change.
 */
package com.tridium.platform.daemon.message;

import com.tridium.net.HttpUtil;

/**
 * ClearStationOutputMessage 
 *
 */  
public class ClearStationOutputMessage extends XmlResponseMessage
{
  public ClearStationOutputMessage(String stationName)
  {     
    path = new StringBuilder(); 
    path.append("station?action=clearoutput");
                      
    path.append("&station=").append(HttpUtil.encodeUrl(stationName));
  }

  public String getMessageString() { return path.toString(); }
  
  public boolean isStateChangeMessage() { return true; }
  
  private StringBuilder path;
}
