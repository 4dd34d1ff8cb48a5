// Stand-in for the host's security start-up (module absent): hands out the provider that the crypto manager is made for.
package com.tridium.nre.security;

public final class SecurityInitializer
{
  public static SecurityInitializer getInstance() { return INSTANCE; }

  public SecurityInfoProvider getSecurityInfoProvider() { return provider; }

  /** Names the security set-up of this runtime; the crypto manager keeps one set of stores per provider. */
  public interface SecurityInfoProvider {}

  private static final SecurityInitializer INSTANCE = new SecurityInitializer();
  private final SecurityInfoProvider provider = new SecurityInfoProvider() {};
}
