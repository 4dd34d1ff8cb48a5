/*
 * Builds an update request that sets an application's log buffer size and log buffer file size,
 * using the app type as both path and parameter name and URL-encoding the app name.
 */
package com.tridium.platform.daemon.message;

import com.tridium.net.HttpUtil;

/**
 * UpdateLogBufferSizeMessage is used to modify log buffer the specified Station, 
 * VM, or another application.
 *
 */
public
class UpdateLogBufferSizeMessage
  extends XmlResponseMessage
{
////////////////////////////////////////////////////////////////
// Constructor
////////////////////////////////////////////////////////////////

  public UpdateLogBufferSizeMessage(String appType, String appName, int logBufferSize, int logBufferFileSize, boolean save)
  {
    path = new StringBuilder(appType);
    path.append("?action=update");
    path.append("&").append(appType).append("=").append(HttpUtil.encodeUrl(appName));
    path.append("&logbuffersize=").append(logBufferSize);
    path.append("&logbufferfilesize=").append(logBufferFileSize);
    // save=true is appended only when asked and is otherwise omitted; station, Foo, 500, 1000,
    // false gives station?action=update&station=Foo&logbuffersize=500&logbufferfilesize=1000, with
    // sizes passed unchecked.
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
  private final StringBuilder path;


}
