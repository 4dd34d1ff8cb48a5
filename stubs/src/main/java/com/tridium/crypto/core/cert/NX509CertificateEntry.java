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

  private final PrivateKey key;
  private final X509Certificate[] chain;
}
