package com.tridium.platform.daemon.message;

import com.tridium.net.HttpUtil;

/**
 * UpdateRequestStateMessage is used to indicate that a UI is still
 * using that particular resource on the Daemon
 *
 */
public
class UpdateRequestStateMessage
  extends XmlResponseMessage
{
////////////////////////////////////////////////////////////////
// Constructors
////////////////////////////////////////////////////////////////

  public UpdateRequestStateMessage(String requestId, String state)
  {
    path.append(HttpUtil.encodeUrl(requestId));
    path.append("&state=");
    path.append(HttpUtil.encodeUrl(state));
  }

////////////////////////////////////////////////////////////////
// XmlResponseMessage Methods
////////////////////////////////////////////////////////////////

  public String getMessageString() { return path.toString(); }
  public boolean isStateChangeMessage() { return true; }

////////////////////////////////////////////////////////////////
// Attributes
////////////////////////////////////////////////////////////////

  private StringBuilder path = new StringBuilder("requeststate?requestId=");


}
