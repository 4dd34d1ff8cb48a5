// Stand-in for the crypto core's algorithm names (crypto core absent): the TLS protocol names by key.
package com.tridium.crypto.core.io;

import java.util.HashMap;
import java.util.Map;

public final class CryptoSupport
{
  private CryptoSupport() {}

  public static final Map<String, String> TYPES = new HashMap<>();
  static
  {
    TYPES.put("tlsv1", "TLSv1.2");
    TYPES.put("tlsv1.2", "TLSv1.2");
    TYPES.put("tlsv1.3", "TLSv1.3");
  }
}
