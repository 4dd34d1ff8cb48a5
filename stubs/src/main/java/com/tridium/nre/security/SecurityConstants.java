// Stand-in for the runtime's security constants (module absent).
package com.tridium.nre.security;

public final class SecurityConstants
{
  private SecurityConstants() {}

  /** True when the runtime runs with third-party module checks; this program does not. */
  public static boolean canCheckTpk() { return false; }
}
