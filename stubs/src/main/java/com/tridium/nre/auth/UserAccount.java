// Stand-in for the runtime's native (operating system) accounts (module absent): a user account and its password.
package com.tridium.nre.auth;

public class UserAccount
  extends NativeAccount
{
  public UserAccount(String accountName, String domain, String platformIdentifier, String password)
  {
    super(accountName, domain, platformIdentifier);
    this.password = password;
  }

  public String getPassword() { return password; }

  private final String password;
}
