/*
 * Builds an app update request for the daemon in two forms: a bare appType?action=update, or one
 * naming an app and setting its disabled, auto-start and auto-restart flags, optionally asking the
 * daemon to save.
 */
package com.tridium.platform.daemon.message;

import com.tridium.net.HttpUtil;

/**
 * UpdateAppMessage is used to indicate that the Daemon should
 * update the status related properties for the specified app.
 *
 */
public
class UpdateAppMessage
  extends XmlResponseMessage
{
////////////////////////////////////////////////////////////////
// Constructor
////////////////////////////////////////////////////////////////

  public UpdateAppMessage(String appType)
  {
    path = new StringBuilder(appType + "?action=update");
  }

  public UpdateAppMessage(String appType, String appName, boolean pIsDisabled, boolean pIsAutoStart,
                          boolean pIsAutoRestart, boolean save)
  {
    path = new StringBuilder(appType);
    path.append("?action=update");
    // Only appName is URL-encoded; appType is inserted raw as both the path and the parameter
    // name.
    path.append('&').append(appType).append('=').append(HttpUtil.encodeUrl(appName));
    path.append("&isdisabled=").append(pIsDisabled);
    path.append("&isautostart=").append(pIsAutoStart);
    path.append("&isautorestart=").append(pIsAutoRestart);
    
    // With save false the parameter is left out rather than sent as false; station, Foo, false,
    // true, true, true gives
    // station?action=update&station=Foo&isdisabled=false&isautostart=true&isautorestart=true&save=true.
    if(save)
    {
      path.append("&save=true");
    }
  }

////////////////////////////////////////////////////////////////
// XmlResponseMessage Methods
////////////////////////////////////////////////////////////////

  public String getMessageString() { return path.toString(); }
  public boolean isStateChangeMessage() { return true; }

////////////////////////////////////////////////////////////////
// Private fields
////////////////////////////////////////////////////////////////
  private StringBuilder path;


}
