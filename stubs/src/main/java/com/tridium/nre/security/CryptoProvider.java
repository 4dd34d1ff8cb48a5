// Stand-in for the host's crypto provider wrapper (module absent): the JCA provider of the runtime and what kind of error a throwable from it is.
package com.tridium.nre.security;

public abstract class CryptoProvider
{
  public abstract java.security.Provider getProvider();

  public enum CryptoError { NONE, FIPS_PASSWORD_LENGTH }

  /** The kind of error of a throwable from the provider; a password too short only counts in FIPS mode, which this runtime is not in. */
  public CryptoError parseThrowable(Throwable t) { return CryptoError.NONE; }
}
