// Stand-in for the crypto core's algorithm names (crypto core absent): the TLS protocol names by key.
package com.tridium.crypto.core.io;

import java.util.HashMap;
import java.util.Map;

public final class CryptoSupport
{
  private CryptoSupport() {}

  public static final Map<String, String> TYPES = new HashMap<>();

  /** The tag of BSslTlsEnum for each protocol name. */
  public static final Map<String, String> TYPE_TAG_TO_VERSION = new HashMap<>();
  static
  {
    TYPE_TAG_TO_VERSION.put("TLSv1.2", "tlsv1_2");
    TYPE_TAG_TO_VERSION.put("TLSv1.3", "tlsv1_3");
  }
  static
  {
    TYPES.put("tlsv1", "TLSv1.2");
    TYPES.put("tlsv1.2", "TLSv1.2");
    TYPES.put("tlsv1.3", "TLSv1.3");
  }
}
