// Stand-in for the runtime's native (operating system) accounts (module absent): a group account.
package com.tridium.nre.auth;

public class GroupAccount
  extends NativeAccount
{
  public GroupAccount(String accountName, String domain, String platformIdentifier)
  {
    super(accountName, domain, platformIdentifier);
  }
}
