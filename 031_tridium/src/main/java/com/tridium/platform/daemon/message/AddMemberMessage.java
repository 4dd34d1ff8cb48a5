/*
 * Builds an account-management request that adds a user to a group. The whole query is assembled
 * once in the constructor and returned unchanged by getMessageString, while both accounts stay
 * available to whoever handles the response. For each account the platform identifier is sent when
 * present, otherwise the URL-encoded fully qualified name.
 */
package com.tridium.platform.daemon.message;

import com.tridium.net.HttpUtil;
import com.tridium.nre.auth.GroupAccount;
import com.tridium.nre.auth.UserAccount;

/**
 * AddMemberMessage
 *
 */
public class AddMemberMessage extends XmlResponseMessage
{
  public AddMemberMessage(GroupAccount group, UserAccount member)
  {
    userAccount  = member;
    groupAccount = group;
    buf = new StringBuilder();
    buf.append("acctmgt?update=addgrpmbr&");
    // Example: a group with identifier g1 and a member without one give
    // "acctmgt?update=addgrpmbr&groupid=g1&member=" followed by the member's encoded name.
    if (group.getPlatformIdentifier() == null)
    {
      buf.append("group=");
      buf.append(HttpUtil.encodeUrl(group.getFullyQualifiedName()));
    }
    else
    {
      buf.append("groupid=");
      buf.append(HttpUtil.encodeUrl(group.getPlatformIdentifier()));
    }
    if (member.getPlatformIdentifier() == null)
    {
      buf.append("&member=");
      buf.append(HttpUtil.encodeUrl(member.getFullyQualifiedName()));
    }
    else
    {
      buf.append("&memberid=");
      buf.append(HttpUtil.encodeUrl(member.getPlatformIdentifier()));
    }
  }

  /////////////////////////////////////////////////////////////////
  // DaemonMessage
  /////////////////////////////////////////////////////////////////

  public String getMessageString() { return buf.toString(); }
  
  public boolean isStateChangeMessage() { return true; }
  
  public UserAccount getUserAccount() { return userAccount; }
  
  public GroupAccount getGroupAccount() { return groupAccount; }

  private StringBuilder buf;
  private UserAccount userAccount;
  private GroupAccount groupAccount;
}
