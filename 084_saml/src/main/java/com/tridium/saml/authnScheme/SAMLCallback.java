package com.tridium.saml.authnScheme;

import com.tridium.saml.rp.servlet.SAMLAuthenticationInfo;

import javax.security.auth.callback.Callback;

/**
 * Hands the SAML login module the authentication info of the web session logging in.
 */
public class SAMLCallback
  implements Callback
{
  public SAMLAuthenticationInfo getAuthenticationInfo() { return authenticationInfo; }

  public void setAuthenticationInfo(SAMLAuthenticationInfo authenticationInfo) { this.authenticationInfo = authenticationInfo; }

  /**
   * Stays null unless the callback handler sets it, and then doLogin returns false.
   */
  private SAMLAuthenticationInfo authenticationInfo;
}
