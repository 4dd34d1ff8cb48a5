// Stand-in for the runtime's native (operating system) accounts (module absent): an account by name, domain and platform id.
package com.tridium.nre.auth;

public abstract class NativeAccount
{
  protected NativeAccount(String accountName, String domain, String platformIdentifier)
  {
    this.accountName = accountName;
    this.domain = domain;
    this.platformIdentifier = platformIdentifier;
  }

  public String getAccountName() { return accountName; }

  /** The name with its domain, domain\name; the bare name without a domain. */
  public String getFullyQualifiedName() { return domain == null ? accountName : domain + "\\" + accountName; }

  /** The operating system's id of the account, null when not known. */
  public String getPlatformIdentifier() { return platformIdentifier; }

  private final String accountName;
  private final String domain;
  private final String platformIdentifier;
}
