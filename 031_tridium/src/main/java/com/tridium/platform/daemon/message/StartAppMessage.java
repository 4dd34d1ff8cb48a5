/*
 * Builds the daemon request that starts a named application; the app type serves both as the
 * request path and as the name of the parameter that carries the app name.
 */
package com.tridium.platform.daemon.message;

import com.tridium.net.HttpUtil;

/**
 * StartAppMessage is used to indicate that the Daemon should start
 * the specified application.
 *
 */
public
class StartAppMessage
  extends XmlResponseMessage
{
////////////////////////////////////////////////////////////////
// Constructor
////////////////////////////////////////////////////////////////

  public StartAppMessage(String appType, String appName)
  {
    path = new StringBuilder(appType);
    path.append("?action=start");
    // For appType station and appName Foo the result is station?action=start&station=Foo; only the
    // app name is URL-encoded, so appType must already be URL-safe.
    path.append("&").append(appType).append("=").append(HttpUtil.encodeUrl(appName));
  }

////////////////////////////////////////////////////////////////
// XmlResponseMessage Methods
////////////////////////////////////////////////////////////////

  public String getMessageString() { return path.toString(); }
  public boolean isStateChangeMessage() { return true; }

////////////////////////////////////////////////////////////////
// Private fields
////////////////////////////////////////////////////////////////
  private final StringBuilder path;
}
