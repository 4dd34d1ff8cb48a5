/*
 * Builds an account-management check of a user's credentials, sending the account's fully
 * qualified name and password through the inherited prepareMessage, along with the shared secret
 * key's name.
 */
package com.tridium.platform.daemon.message;

import com.tridium.nre.auth.UserAccount;

import javax.baja.nre.security.SharedSecretKey;

/**
 * CheckUserMessage
 *
 */
public class CheckUserMessage extends EncryptableXmlResponseMessage                  
{                           
  public CheckUserMessage(UserAccount account, SharedSecretKey sharedSecretKey)
  {   
    this.account = account;
    this.sharedSecretKey = sharedSecretKey;
  }             
  
  /**
   * The query is rebuilt on each call, so it reflects the account's name and password at send
   * time, in the form acctmgt?check=true&user=...&password=...&sharedKeyName= followed by the key
   * name.
   */
  public String getMessageString()
  {   
    StringBuilder buf = new StringBuilder("acctmgt?check=true&user=");
    buf.append(prepareMessage(account.getFullyQualifiedName()));
                                             
    buf.append("&password=");
    buf.append(prepareMessage(account.getPassword()));         

    buf.append("&").append("sharedKeyName").append("=");
    buf.append(sharedSecretKey.getName());
    
    return buf.toString();
  }                                  

  public UserAccount getAccount() { return account; }

  private UserAccount account;
}
