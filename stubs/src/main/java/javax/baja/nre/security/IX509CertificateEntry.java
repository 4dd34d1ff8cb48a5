// Stand-in for the runtime's key store entry interface (nre security absent): a private key and its chain.
package javax.baja.nre.security;

import java.security.PrivateKey;
import java.security.cert.X509Certificate;

public interface IX509CertificateEntry
{
  PrivateKey getPrivateKey();

  X509Certificate[] getCertificates();
}
