// Stand-in for the crypto core's key store entry (crypto core absent): a private key and its certificate chain.
package com.tridium.crypto.core.cert;

import java.security.PrivateKey;
import java.security.cert.X509Certificate;

import javax.baja.nre.security.IX509CertificateEntry;

public class NX509CertificateEntry
  implements IX509CertificateEntry
{
  public NX509CertificateEntry(PrivateKey key, X509Certificate[] chain)
  {
    this.key = key;
    this.chain = chain;
  }

  /** An entry with a friendly name (may be null), its chain and private key. */
  public static NX509CertificateEntry make(String alias, X509Certificate[] chain, PrivateKey key)
  {
    return new NX509CertificateEntry(alias, key, chain);
  }

  /** An entry read from a key store under the alias. */
  public NX509CertificateEntry(String alias, PrivateKey key, X509Certificate[] chain)
  {
    this(key, chain);
    this.alias = alias;
  }

  @Override
  public String getAlias()
  {
    return alias;
  }

  @Override
  public PrivateKey getPrivateKey()
  {
    return key;
  }

  @Override
  public X509Certificate[] getCertificates()
  {
    return chain;
  }

  private String alias;
  private final PrivateKey key;
  private final X509Certificate[] chain;
}
