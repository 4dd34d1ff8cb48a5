/*
 * Builds an account-management request that removes a user from a group, matching the add-member
 * request except for the delgrpmbr action. The query is fixed in the constructor, and each account
 * is sent by platform identifier when it has one, otherwise by URL-encoded fully qualified name.
 */
package com.tridium.platform.daemon.message;

import com.tridium.net.HttpUtil;
import com.tridium.nre.auth.GroupAccount;
import com.tridium.nre.auth.NativeAccount;
import com.tridium.nre.auth.UserAccount;

/**
 * DeleteMemberMessage
 *
 */
public class DeleteMemberMessage extends XmlResponseMessage
{
  public DeleteMemberMessage(GroupAccount group, UserAccount member)
  {
    userAccount  = member;
    groupAccount = group;
    buf = new StringBuilder();
    buf.append("acctmgt?update=delgrpmbr&");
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
    // Example: a member with identifier u7 adds "&memberid=u7", whatever its name.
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
  
  /**
   * Both accessors return the accounts typed as NativeAccount, so callers needing user- or
   * group-specific methods must cast.
   */
  public NativeAccount getUserAccount() { return userAccount; }
  
  public NativeAccount getGroupAccount() { return groupAccount; }

  private StringBuilder buf;
  private UserAccount userAccount;
  private GroupAccount groupAccount;
}
