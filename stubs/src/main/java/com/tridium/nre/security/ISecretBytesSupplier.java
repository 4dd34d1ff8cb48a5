// Stand-in for the runtime's secret holders (module absent): a holder of secret bytes that can copy itself.
package com.tridium.nre.security;

public interface ISecretBytesSupplier
{
  ISecretBytesSupplier newCopy();

  /** The secret bytes held. */
  default SecretBytes get() { throw new UnsupportedOperationException("No secret bytes"); }
}
