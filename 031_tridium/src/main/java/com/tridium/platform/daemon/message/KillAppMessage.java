/*
 * Builds a kill request for a named application, with the app type as both path and query key and
 * the name URL-encoded.
 */
package com.tridium.platform.daemon.message;

import com.tridium.net.HttpUtil;

public class KillAppMessage
  extends XmlResponseMessage
{
  public KillAppMessage(String appType, String appName)
  {
    // Defaults block to false.
    this(appType, appName, false);
  }

  public KillAppMessage(String appType, String appName, boolean block)
  {
    path = new StringBuilder(appType);
    path.append("?action=kill");
    path.append("&").append(appType).append("=").append(HttpUtil.encodeUrl(appName));
    // Sends restartOverride 2, whereas RestartAppMessage sends 1.
    path.append("&restartOverride=").append(2);
    path.append("&block=").append(block);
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
