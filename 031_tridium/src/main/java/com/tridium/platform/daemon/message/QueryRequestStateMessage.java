/*
 * Asks the daemon for the state of one request, identified by its id.
 */
package com.tridium.platform.daemon.message;

import com.tridium.net.HttpUtil;

/**
 * Query a daemon request state message.
 */
public class QueryRequestStateMessage
  extends XmlResponseMessage
{
  public QueryRequestStateMessage(String requestId)
  {
    // The field initializer runs first, so the result is requeststate?requestid= followed by the
    // URL-encoded id.
    path.append("?requestid=").append(HttpUtil.encodeUrl(requestId));
  }

  public String getMessageString()
  {
    return path.toString();
  }

  private final StringBuilder path = new StringBuilder("requeststate");
}
