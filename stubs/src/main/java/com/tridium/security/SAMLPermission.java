// Stand-in for the host framework's permission guarding SAML login state (the framework core is absent).
package com.tridium.security;

import java.security.BasicPermission;

public final class SAMLPermission
  extends BasicPermission
{
  public SAMLPermission(String name) { super(name); }
}
