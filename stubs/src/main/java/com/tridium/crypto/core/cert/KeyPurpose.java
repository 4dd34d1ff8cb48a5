// Stand-in for the crypto core's key purposes (crypto core absent), in the order the purpose enums index them.
package com.tridium.crypto.core.cert;

public enum KeyPurpose
{
  CLIENT_CERT,
  SERVER_CERT,
  CA_CERT,
  CODE_SIGNING_CERT;

  /** The index the purpose enums use for the purpose. */
  public int getValue() { return ordinal(); }
}
