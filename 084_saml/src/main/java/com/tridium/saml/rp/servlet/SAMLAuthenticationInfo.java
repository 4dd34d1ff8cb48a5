package com.tridium.saml.rp.servlet;

/**
 * What a SAML response established about a web session that is logging in: the user's name.
 */
public final class SAMLAuthenticationInfo
{
  /**
   * The servlet passes the trimmed, non-empty NameID of the checked assertion.
   */
  public SAMLAuthenticationInfo(String username)
  {
    this.username = username;
  }

  public String getUsername() { return username; }

  private final String username;
}
