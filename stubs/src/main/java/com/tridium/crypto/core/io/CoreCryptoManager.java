// Stand-in for the host's crypto module (absent): the station's key store and trust stores, in memory and empty at start.
package com.tridium.crypto.core.io;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import com.tridium.nre.security.SecurityInitializer;

public final class CoreCryptoManager
{
  public static CoreCryptoManager get(SecurityInitializer.SecurityInfoProvider provider)
  {
    return managers.computeIfAbsent(provider, p -> new CoreCryptoManager());
  }

  private CoreCryptoManager() {}

  public CoreTrustStore getKeyStore() { return keyStore; }
  public ICoreTrustStore getSystemTrustStore() { return systemTrustStore; }
  public ICoreTrustStore getUserTrustStore() { return userTrustStore; }
  public ICoreTrustStore getUserUntrustedStore() { return userUntrustedStore; }

  private static final Map<SecurityInitializer.SecurityInfoProvider, CoreCryptoManager> managers = new ConcurrentHashMap<>();
  private final CoreTrustStore keyStore = new CoreTrustStore();
  private final CoreTrustStore systemTrustStore = new CoreTrustStore();
  private final CoreTrustStore userTrustStore = new CoreTrustStore();
  private final CoreTrustStore userUntrustedStore = new CoreTrustStore();
}
