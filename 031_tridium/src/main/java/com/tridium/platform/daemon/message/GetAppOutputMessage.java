/*
 * Builds a getoutput request for one named application. The app type serves as both the request
 * path and the query key, the name is URL-encoded, and follow and updatesOnly go into the
 * inherited fields as well as the query.
 */
package com.tridium.platform.daemon.message;

import com.tridium.net.HttpUtil;

public class GetAppOutputMessage extends GetOutputMessage
{
  public GetAppOutputMessage(String appType, String appName, boolean follow, boolean updatesOnly)
  {
    this.follow = follow;
    this.updatesOnly = updatesOnly;
    path = new StringBuilder(appType);
    path.append("?action=getoutput");
    path.append("&").append(appType).append("=").append(HttpUtil.encodeUrl(appName));
    path.append("&follow=").append(follow);
    path.append("&updatesonly=").append(updatesOnly);
  }
}
