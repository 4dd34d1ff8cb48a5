/*
 * Builds the request that switches daemon authentication to the basic/native type, naming the user
 * group and the admin group by their URL-encoded fully qualified names; the query is fixed in the
 * constructor and the message reports itself as a state change.
 */
package com.tridium.platform.daemon.message;

import com.tridium.net.HttpUtil;
import com.tridium.nre.auth.GroupAccount;

public class BasicNativeAuthMessageAX extends XmlResponseMessage
{
  
  public BasicNativeAuthMessageAX(GroupAccount userGroup, GroupAccount adminGroup)
  {
    buf = new StringBuilder("auth?update=true&authtype=");
    buf.append(HttpUtil.encodeUrl("basic/native"));
    buf.append("&usergroup=");
    buf.append(HttpUtil.encodeUrl(userGroup.getFullyQualifiedName()));
    buf.append("&admingroup=");
    buf.append(HttpUtil.encodeUrl(adminGroup.getFullyQualifiedName()));
  }
  
  public String getMessageString()
  {
    return buf.toString();
  }
  
  public int getConnectionFlags() { return 16; }
    
  public boolean isStateChangeMessage() { return true; }

  private StringBuilder buf;

}
