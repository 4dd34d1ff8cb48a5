package com.tridium.platform.daemon.message;

import com.tridium.net.HttpUtil;

/**
 * StopAppMessage is used to indicate that the Daemon should stop
 * the specified application.
 *
 */
public
class StopAppMessage
  extends XmlResponseMessage
{
////////////////////////////////////////////////////////////////
// Constructor
////////////////////////////////////////////////////////////////

  public StopAppMessage(String appType, String appName)
  {
    // The app type serves as both the path and the parameter name, as in StartAppMessage.
    path = new StringBuilder(appType);
    path.append("?action=stop");
    // Only the app name is encoded; the app type must already be URL-safe.
    path.append("&").append(appType).append("=").append(HttpUtil.encodeUrl(appName));
    // The restartOverride value is always 2 here; the daemon interprets it.
    path.append("&restartOverride=").append(2);   //Always check for Auto Start & Auto Restart settings in AppRest
  }

////////////////////////////////////////////////////////////////
// XmlResponseMessage Methods
////////////////////////////////////////////////////////////////

  public String getMessageString() { return path.toString(); }
  /**
   * Stopping an application changes daemon state.
   */
  public boolean isStateChangeMessage() { return true; }

////////////////////////////////////////////////////////////////
// Private fields
////////////////////////////////////////////////////////////////
  private final StringBuilder path;


}
