// Stand-in for the runtime's key ring (module absent): AES keys by alias, made at random on first use and held for the life of the program.
package com.tridium.nre.security;

import java.security.SecureRandom;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.spec.SecretKeySpec;

public final class KeyRing
{
  /** The key ring of this program. */
  public static final KeyRing RUNTIME = new KeyRing();

  public SecretKeySpec getKey(String alias)
  {
    return keys.computeIfAbsent(alias, a -> {
      byte[] k = new byte[32];
      new SecureRandom().nextBytes(k);
      return new SecretKeySpec(k, "AES");
    });
  }

  private final Map<String, SecretKeySpec> keys = new ConcurrentHashMap<>();
}
