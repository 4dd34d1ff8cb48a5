// Stand-in for the host's crypto module (absent): a certificate store.
package com.tridium.crypto.core.io;

import java.security.KeyStore;
import java.security.cert.X509Certificate;

public interface ICoreTrustStore
{
  KeyStore getKeyStore();
  void addCertificate(String alias, X509Certificate cert) throws Exception;
}
