// Stand-in for the host's security start-up (module absent): hands out the provider that the crypto manager is made for.
package com.tridium.nre.security;

public final class SecurityInitializer
{
  public static SecurityInitializer getInstance() { return INSTANCE; }

  public SecurityInfoProvider getSecurityInfoProvider() { return provider; }

  /** The JCA provider of this runtime's cryptography: BouncyCastle. */
  public CryptoProvider getCryptoProvider() { return cryptoProvider; }

  /** True when the runtime runs in FIPS mode; this one does not. */
  public boolean isFips() { return false; }

  public static final class CryptoProvider
    extends com.tridium.nre.security.CryptoProvider
  {
    public java.security.Provider getProvider() { return provider; }

    private final java.security.Provider provider = new org.bouncycastle.jce.provider.BouncyCastleProvider();
  }

  /** Names the security set-up of this runtime; the crypto manager keeps one set of stores per provider. */
  public interface SecurityInfoProvider extends ISecurityInfoProvider {}

  private static final SecurityInitializer INSTANCE = new SecurityInitializer();
  private final SecurityInfoProvider provider = new SecurityInfoProvider() {};
  private final CryptoProvider cryptoProvider = new CryptoProvider();
}
