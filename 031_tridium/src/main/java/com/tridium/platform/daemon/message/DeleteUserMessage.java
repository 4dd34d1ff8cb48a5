/*
 * Builds the account-management request that deletes a user, and through IUserUpdate also reports
 * the account name and that the update is a deletion. The user is sent by platform identifier when
 * present, otherwise by URL-encoded fully qualified name, e.g. "acctmgt?update=deluser&userid="
 * followed by the encoded id.
 */
package com.tridium.platform.daemon.message;

import com.tridium.net.HttpUtil;
import com.tridium.nre.auth.UserAccount;

/**
 * DeleteUserMessage
 *
 */
public class DeleteUserMessage extends XmlResponseMessage implements IUserUpdate
{
  
  public DeleteUserMessage(UserAccount acct)
  {                        
    account = acct;
    buf     = new StringBuilder();
    buf.append("acctmgt?update=deluser&");
    if (acct.getPlatformIdentifier() == null)
    {
      buf.append("user=");
      buf.append(HttpUtil.encodeUrl(acct.getFullyQualifiedName()));
    }
    else
    {
      buf.append("userid=");
      buf.append(HttpUtil.encodeUrl(acct.getPlatformIdentifier()));
    }
  }       
       
  public UserAccount getAccount() { return account; }
  
  public String getMessageString() { return buf.toString(); }
  
  public boolean isStateChangeMessage() { return true; }
  
  public String getUsername() { return account.getAccountName(); }
  
  public boolean isDelete() { return true; } 
  
  private StringBuilder buf;
  private UserAccount account;
}
