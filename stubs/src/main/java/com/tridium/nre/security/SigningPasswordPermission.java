// Stand-in for the host framework's permission to read a module's signing passwords (the framework core is absent).
package com.tridium.nre.security;

import java.security.BasicPermission;

public final class SigningPasswordPermission
  extends BasicPermission
{
  public SigningPasswordPermission(String moduleName) { super(moduleName); }
}
