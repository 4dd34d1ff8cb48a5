// Stand-in for the platform crypto module's certificate manager service (module absent): TLS client sockets from the station's key store and user trust store (the crypto core's).
package com.tridium.platcrypto.core;

import java.io.IOException;
import java.security.KeyStore;

import javax.baja.nre.security.ClientTlsParameters;
import javax.baja.security.crypto.ICryptoManager;
import javax.baja.sys.BAbstractService;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.net.SocketFactory;
import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

public class BCertManagerService
  extends BAbstractService
  implements ICryptoManager
{
  /** Private keys with their certificate chains, by alias. */
  public javax.baja.security.crypto.IKeyStore getKeyStore()
  {
    return new javax.baja.security.crypto.IKeyStore()
    {
      public java.security.cert.X509Certificate getCertificate(String alias) throws Exception { return (java.security.cert.X509Certificate)keyStore.getCertificate(alias); }
      public java.security.Key getKey(String alias, char[] password) throws Exception { return core.getKey(alias, password); }
      public void setKeyEntry(String alias, java.security.Key key, char[] password, java.security.cert.Certificate[] chain) throws Exception
      {
        core.setKeyEntry(alias, key, password, java.util.Arrays.copyOf(chain, chain.length, java.security.cert.X509Certificate[].class));
      }
      public boolean isKeyEntry(String alias) throws Exception { return keyStore.isKeyEntry(alias); }
      public java.util.Enumeration<String> aliases() throws Exception { return keyStore.aliases(); }
      public java.security.cert.X509Certificate[] getCertificateChain(String alias) throws Exception { return chain(keyStore, alias); }
    };
  }

  /** The trusted certificates as a key store view, by alias. */
  public javax.baja.security.crypto.IKeyStore getSystemTrustStore()
  {
    return new javax.baja.security.crypto.IKeyStore()
    {
      public java.security.cert.X509Certificate getCertificate(String alias) throws Exception { return (java.security.cert.X509Certificate)trustStore.getCertificate(alias); }
      public java.security.Key getKey(String alias, char[] password) throws Exception { return null; }
      public void setKeyEntry(String alias, java.security.Key key, char[] password, java.security.cert.Certificate[] chain) throws Exception { throw new java.security.KeyStoreException("trust store holds certificates only"); }
      public boolean isKeyEntry(String alias) throws Exception { return false; }
      public java.util.Enumeration<String> aliases() throws Exception { return trustStore.aliases(); }
      public java.security.cert.X509Certificate[] getCertificateChain(String alias) throws Exception { return null; }
    };
  }

  private static java.security.cert.X509Certificate[] chain(KeyStore ks, String alias) throws Exception
  {
    java.security.cert.Certificate[] c = ks.getCertificateChain(alias);
    return c == null ? null : java.util.Arrays.copyOf(c, c.length, java.security.cert.X509Certificate[].class);
  }

  /** The certificates the user trusts: the one trust store here. */
  public javax.baja.security.crypto.IKeyStore getUserTrustStore() { return getSystemTrustStore(); }

  /** Trusted certificates; while empty, the JDK's own trust applies. */
  public KeyStore getTrustStore() { return trustStore; }

  /** Offers the key under the alias (if one is named) and trusts the trust store, over the given TLS version. */
  public SocketFactory getClientSocketFactory(ClientTlsParameters p) throws Exception
  {
    KeyManager[] km = null;
    String alias = p.getAlias();
    if (alias != null && !alias.isEmpty())
    {
      if (!keyStore.isKeyEntry(alias)) throw new IOException("No private key under alias " + alias);
      char[] pass = p.getKeyPassphrase();
      KeyStore one = newStore();
      one.setKeyEntry(alias, keyStore.getKey(alias, pass), pass, keyStore.getCertificateChain(alias));
      KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
      kmf.init(one, pass);
      km = kmf.getKeyManagers();
    }
    TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
    tmf.init(trustStore.size() == 0 ? null : trustStore);
    // "tlsv1_2" and "tlsv1.2" both name TLSv1.2
    SSLContext ctx = SSLContext.getInstance("TLSv" + p.getProtocol().substring(4).replace('_', '.'));
    ctx.init(km, tmf.getTrustManagers(), null);
    return ctx.getSocketFactory();
  }

  private static KeyStore newStore()
  {
    try
    {
      KeyStore ks = KeyStore.getInstance("JKS");
      ks.load(null, null);
      return ks;
    }
    catch (Exception e)
    {
      throw new IllegalStateException(e);
    }
  }

  /** The runtime's crypto core: its key and trust stores. */
  public com.tridium.crypto.core.io.ICoreCryptoManager getCoreCryptoManager() { return com.tridium.crypto.core.io.CoreCryptoManager.get(); }

  /** Refreshes what the service shows of its stores; they are read when asked, so there is nothing to do. */
  public void poll() {}

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BCertManagerService.class);

  /**
   * The runtime's (the station's) one key store and user trust store, which the crypto core also
   * serves, over fox too; keys given no password of their own are kept under the store's password.
   */
  private final com.tridium.crypto.core.io.CoreKeyStore core = com.tridium.crypto.core.io.CoreCryptoManager.get().getKeyStore();
  private final KeyStore keyStore = core.getKeyStore();
  private final KeyStore trustStore = ((com.tridium.crypto.core.io.CoreTrustStore)com.tridium.crypto.core.io.CoreCryptoManager.get().getUserTrustStore()).getKeyStore();
}
