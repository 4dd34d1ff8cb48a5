// Stand-in for the host framework's authentication client (authn module absent): answers a login with fixed credentials.
package com.tridium.authn;

import javax.baja.security.BUsernameAndPassword;

public class SimpleAuthenticationClient
  extends AuthenticationClient
{
  public SimpleAuthenticationClient(BUsernameAndPassword credentials) { this.credentials = credentials; }

  public BUsernameAndPassword getCredentials() { return credentials; }

  private final BUsernameAndPassword credentials;
}
