/*
 * Builds a delete request for an application within a container, using the container string both
 * as the request path and as the parameter name.
 */
package com.tridium.platform.daemon.message;

import com.tridium.net.HttpUtil;

/**
 * DeleteAppMessage
 *
 */
public class DeleteAppMessage extends XmlResponseMessage                  
{                           
  public DeleteAppMessage(String container, String appName)
  {   
    path = new StringBuilder(container);
    path.append("?action=delete");
    // Example: container "station" and app "demo" give "station?action=delete&station=demo".
    path.append('&').append(container).append('=').append(HttpUtil.encodeUrl(appName));
  }             
  
  public String getMessageString()
  {   
    return path.toString();
  }  
  
  public boolean isStateChangeMessage() { return true; }
  
  private StringBuilder path;
}
