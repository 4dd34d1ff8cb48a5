/*
 * Builds a request that either kills or stops the named application, with the app type as both
 * path and query key and the name URL-encoded.
 */
package com.tridium.platform.daemon.message;

import com.tridium.net.HttpUtil;

public class RestartAppMessage
  extends XmlResponseMessage
{
  public RestartAppMessage(String appType, String appName, boolean kill)
  {
    path = new StringBuilder(appType);
    // kill selects action=kill; otherwise action=stop.
    if (kill)
    {
      path.append("?action=kill");
    }
    else
    {
      path.append("?action=stop");
    }
    path.append("&").append(appType).append("=").append(HttpUtil.encodeUrl(appName));
    // restartOverride is 1 here, whereas KillAppMessage sends 2.
    path.append("&restartOverride=").append(1);
  }

  public String getMessageString()
  {
    return path.toString();
  }

  public boolean isStateChangeMessage()
  {
    return true;
  }

  private final StringBuilder path;
}
