// Stand-in for the crypto core's algorithm names (crypto core absent): the TLS protocol names by key.
package com.tridium.crypto.core.io;

import java.util.HashMap;
import java.util.Map;

public final class CryptoSupport
{
  private CryptoSupport() {}

  /** The JSSE protocol name of each TLS version, by key ("tlsv1.2") and by BSslTlsEnum tag ("tlsv1_2"); "tlsv1" (TLSv1 and up) is "TLS". */
  public static final Map<String, String> TYPES = new HashMap<>();

  /** The tag of BSslTlsEnum for each protocol name. */
  public static final Map<String, String> TYPE_TAG_TO_VERSION = new HashMap<>();
  static
  {
    TYPES.put("tlsv1", "TLS");
    for (String v : new String[] { "1", "2", "3" })
    {
      TYPES.put("tlsv1." + v, "TLSv1." + v);
      TYPES.put("tlsv1_" + v, "TLSv1." + v);
      TYPE_TAG_TO_VERSION.put("TLSv1." + v, "tlsv1_" + v);
    }
    TYPE_TAG_TO_VERSION.put("TLS", "tlsv1");
  }
}
