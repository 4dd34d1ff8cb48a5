// Stand-in for the host's crypto module (absent): the station's key store and trust stores, in memory and empty at start (or in PKCS#12 files for a platform), and certificate generation.
package com.tridium.crypto.core.io;

import java.io.File;
import java.security.PrivateKey;
import java.util.Collections;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.baja.nre.security.IX509CertificateEntry;

import com.tridium.crypto.core.cert.CertUtils;
import com.tridium.crypto.core.cert.NKeyPairGenerator;
import com.tridium.crypto.core.cert.NPKCS10CertificationRequest;
import com.tridium.crypto.core.cert.NX509CertificateBuilder;
import com.tridium.nre.security.SecretChars;
import com.tridium.nre.security.SecurityInitializer;

public final class CoreCryptoManager
  implements ICoreCryptoManager
{
  public static CoreCryptoManager get(SecurityInitializer.SecurityInfoProvider provider)
  {
    return managers.computeIfAbsent(provider, p -> new CoreCryptoManager());
  }

  /** The manager for a provider of security info; one that is not the runtime's kind gets its own. */
  public static CoreCryptoManager get(com.tridium.nre.security.ISecurityInfoProvider provider)
  {
    return provider instanceof SecurityInitializer.SecurityInfoProvider ? get((SecurityInitializer.SecurityInfoProvider)provider)
      : others.computeIfAbsent(provider, p -> new CoreCryptoManager());
  }

  private static final java.util.Map<Object, CoreCryptoManager> others = new java.util.concurrent.ConcurrentHashMap<>();

  /** The manager of this runtime's security set-up. */
  public static CoreCryptoManager get()
  {
    return get(SecurityInitializer.getInstance().getSecurityInfoProvider());
  }

  private CoreCryptoManager()
  {
    keyStore = new CoreKeyStore();
    systemTrustStore = new CoreTrustStore();
    userTrustStore = new CoreTrustStore();
    userUntrustedStore = new CoreTrustStore();
    exemptions = new CoreExemptionStore(null);
  }

  /** A manager of PKCS#12 stores kept in the folder, as a platform keeps them. */
  public CoreCryptoManager(File dir, char[] storePassword)
  {
    keyStore = new CoreKeyStore(new File(dir, "userKeyStore.p12"), storePassword);
    systemTrustStore = new CoreTrustStore(new File(dir, "systemTrustStore.p12"), storePassword, true);
    userTrustStore = new CoreTrustStore(new File(dir, "userTrustStore.p12"), storePassword, false);
    userUntrustedStore = new CoreTrustStore(new File(dir, "userUntrustedStore.p12"), storePassword, false);
    exemptions = new CoreExemptionStore(new File(dir, "exemptions.txt"));
  }

  public CoreKeyStore getKeyStore() { return keyStore; }
  public ICoreTrustStore getSystemTrustStore() { return systemTrustStore; }
  public ICoreTrustStore getUserTrustStore() { return userTrustStore; }
  public ICoreTrustStore getUserUntrustedStore() { return userUntrustedStore; }
  public CoreExemptionStore getExemptionStore() { return exemptions; }
  public ICoreProviderInfo getProviderInfo() { return PROVIDER_INFO; }

  public int generateSelfSignedCert(NX509CertificateBuilder builder, NKeyPairGenerator generator, SecretChars newPassword)
  {
    int id = nextRequest.incrementAndGet();
    status.put(id, 1);
    char[] password = newPassword == null ? null : newPassword.get().clone();
    Thread t = new Thread(() -> {
      try
      {
        IX509CertificateEntry entry = builder.generateEntry(generator);
        synchronized (keyStore)
        {
          keyStore.setKeyEntry(builder.getAlias(), entry.getPrivateKey(), password, entry.getCertificates());
          keyStore.save();
        }
        status.put(id, 2);
      }
      catch (Exception e)
      {
        LOG.log(Level.WARNING, "Certificate generation failed for " + builder.getAlias(), e);
        status.put(id, -1);
      }
    }, "CertGen:" + id);
    t.setDaemon(true);
    t.start();
    return id;
  }

  public int resetUserKeyStore()
    throws Exception
  {
    synchronized (keyStore)
    {
      keyStore.deleteEntries(Collections.list(keyStore.aliases()).toArray(new String[0]));
      keyStore.save();
    }
    return 0;
  }

  /** -1 for an unknown or failed request, 1 while it runs, 2 once the entry is stored. */
  public int getCertGenerationStatus(int requestId)
  {
    return status.getOrDefault(requestId, -1);
  }

  public NPKCS10CertificationRequest generateCSR(String alias, String passwd)
    throws Exception
  {
    PrivateKey key = (PrivateKey)keyStore.getKey(alias, passwd == null ? null : passwd.toCharArray());
    return CertUtils.generateCSR(keyStore.getCertificate(alias), key, null);
  }

  /**
   * The certificate a TLS server gets: the alias when the key store holds its key, else "default",
   * the self-signed server certificate made the first time the store lacks it.
   */
  public ServerCertificateHealth checkServerCertificateStatus(String alias, SecretChars password, Logger log)
  {
    try
    {
      if (keyStore.getKeyStore().isKeyEntry(alias)) return new ServerCertificateHealth(alias, alias);
      synchronized (keyStore)
      {
        if (!keyStore.getKeyStore().isKeyEntry("default"))
        {
          long now = System.currentTimeMillis();
          IX509CertificateEntry entry = NX509CertificateBuilder.getInstance(com.tridium.crypto.core.cert.KeyPurpose.SERVER_CERT)
            .withAlias("default").withSubjectDN("CN=localhost").withNotBefore(new java.util.Date(now - 86400000L))
            .withNotAfter(new java.util.Date(now + 3650L * 86400000L)).generateEntry(new com.tridium.crypto.core.cert.NRsaKeyPairGenerator(2048));
          keyStore.setKeyEntry("default", entry.getPrivateKey(), null, entry.getCertificates());
          keyStore.save();
        }
      }
    }
    catch (Exception e)
    {
      (log == null ? LOG : log).log(Level.WARNING, "Cannot make the default server certificate", e);
    }
    return new ServerCertificateHealth(alias, "default");
  }

  /** The certificates of the user trust store, which TLS clients may authenticate with. */
  public java.util.List<java.security.cert.Certificate> getTrustAnchors()
  {
    java.util.List<java.security.cert.Certificate> list = new java.util.ArrayList<>();
    try
    {
      java.security.KeyStore ks = userTrustStore.getKeyStore();
      for (String a : Collections.list(ks.aliases())) list.add(ks.getCertificate(a));
    }
    catch (Exception e)
    {
      // an unreadable store trusts no one
    }
    return list;
  }

  /**
   * A web server's TLS set-up (its SslContextFactory) on the key store's certificate of the
   * parameters' alias. The web server library is looked up by name, as the crypto module does not
   * depend on it.
   */
  @SuppressWarnings("unchecked")
  public <F> F getSslContextFactory(javax.baja.nre.security.ServerTlsParameters params, Map<String, SecretChars> sniAliases)
    throws Exception
  {
    Class<?> c = Class.forName("org.eclipse.jetty.util.ssl.SslContextFactory$Server");
    Object f = c.getConstructor().newInstance();
    // a store of the alias's one key entry (read with the passphrase, else the store's own password), which the server presents
    char[] pass = params.getKeyPassphrase() != null ? params.getKeyPassphrase() : keyStore.storePassword;
    java.security.KeyStore server = java.security.KeyStore.getInstance("PKCS12");
    server.load(null, null);
    server.setKeyEntry(params.getCertAlias(), keyStore.getKey(params.getCertAlias(), pass), pass, keyStore.getCertificateChain(params.getCertAlias()));
    c.getMethod("setKeyStore", java.security.KeyStore.class).invoke(f, server);
    c.getMethod("setKeyManagerPassword", String.class).invoke(f, new String(pass));
    c.getMethod("setWantClientAuth", boolean.class).invoke(f, params.getWantClientAuth());
    return (F)f;
  }

  /** A TLS client's set-up (the web server library's client SslContextFactory) for the parameters' protocol. */
  @SuppressWarnings("unchecked")
  public <F> F getSslContextFactory(javax.baja.nre.security.ClientTlsParameters params)
    throws Exception
  {
    Class<?> c = Class.forName("org.eclipse.jetty.util.ssl.SslContextFactory$Client");
    Object f = c.getConstructor().newInstance();
    c.getMethod("setProtocol", String.class).invoke(f, params.getProtocol());
    return (F)f;
  }

  public String registerTrustAnchorConsumer(TrustAnchorConsumer consumer)
  {
    String id = java.util.UUID.randomUUID().toString();
    consumers.put(id, consumer);
    return id;
  }

  public void unregisterTrustAnchorConsumer(String id)
  {
    if (id != null) consumers.remove(id);
  }

  private final Map<String, TrustAnchorConsumer> consumers = new ConcurrentHashMap<>();
  private static final Logger LOG = Logger.getLogger("crypto");
  private static final ICoreProviderInfo PROVIDER_INFO = new ICoreProviderInfo() {};
  private static final Map<SecurityInitializer.SecurityInfoProvider, CoreCryptoManager> managers = new ConcurrentHashMap<>();
  private final CoreKeyStore keyStore;
  private final CoreTrustStore systemTrustStore;
  private final CoreTrustStore userTrustStore;
  private final CoreTrustStore userUntrustedStore;
  private final CoreExemptionStore exemptions;
  private final Map<Integer, Integer> status = new ConcurrentHashMap<>();
  private final AtomicInteger nextRequest = new AtomicInteger();
}
