// Stand-in for the host's password strength rules (nre security absent): the shortest password a key may be encrypted with.
package com.tridium.nre.security;

public final class PasswordStrength
{
  private PasswordStrength() {}

  /** The fewest characters a password protecting a key may have (112 bits in FIPS mode). */
  public static final int MINIMUM_ALLOWED_LENGTH = 14;
}
