/*
 * Builds the getdaemonoutput request, storing follow and updatesOnly in the inherited fields and
 * also writing them into the query string.
 */
package com.tridium.platform.daemon.message;

public class GetDaemonOutputMessage extends GetOutputMessage
{
  public GetDaemonOutputMessage(boolean follow, boolean updatesOnly)
  {
    this.follow = follow;
    this.updatesOnly = updatesOnly;
    path = new StringBuilder("getdaemonoutput");
    path.append("?follow=").append(follow);
    path.append("&updatesonly=").append(updatesOnly);
  }
}
