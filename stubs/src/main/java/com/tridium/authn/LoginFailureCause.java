// Stand-in for the host framework's login failure reasons (authentication module absent).
package com.tridium.authn;

public enum LoginFailureCause
{
  INVALID_CREDENTIALS,
  USER_DISABLED,
  INSECURE_PASSWORD_RESET,
  ILLEGAL_NETWORK_USER_RESET,
  SSO_FAILURE
}
