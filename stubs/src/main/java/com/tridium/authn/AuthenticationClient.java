// Stand-in for the host framework's authentication client (authn module absent): what answers a server's login request.
package com.tridium.authn;

import javax.baja.security.BUsernameAndPassword;

public abstract class AuthenticationClient
{
  /** The credentials the client logs in with. */
  public abstract BUsernameAndPassword getCredentials();
}
