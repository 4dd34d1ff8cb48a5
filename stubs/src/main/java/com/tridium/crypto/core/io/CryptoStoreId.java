// Stand-in for the crypto core's store identifiers (crypto core absent).
package com.tridium.crypto.core.io;

public enum CryptoStoreId
{
  USER_KEY_STORE,
  USER_TRUST_STORE,
  USER_UNTRUSTED_STORE,
  SYSTEM_TRUST_STORE
}
