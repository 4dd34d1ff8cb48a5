// Stand-in for the host's crypto module (absent): certificate store helpers.
package com.tridium.crypto.core.cert;

import java.security.cert.X509Certificate;

import com.tridium.crypto.core.io.ICoreTrustStore;

public final class CertUtils
{
  private CertUtils() {}

  public static java.security.KeyPair generateRsaKeyPair(int bits)
    throws java.security.NoSuchAlgorithmException
  {
    java.security.KeyPairGenerator g = java.security.KeyPairGenerator.getInstance("RSA");
    g.initialize(bits);
    return g.generateKeyPair();
  }

  /** Adds the certificate unless the store already holds it. */
  public static void addUniqueCertificate(X509Certificate cert, ICoreTrustStore store)
    throws Exception
  {
    if (store.getKeyStore().getCertificateAlias(cert) != null) return;
    store.addCertificate(cert.getSubjectX500Principal().getName() + " " + cert.getSerialNumber().toString(16), cert);
  }
}
