// Stand-in for the runtime's key store entry interface (nre security absent): a private key and its chain.
package javax.baja.nre.security;

import java.security.PrivateKey;
import java.security.cert.X509Certificate;

public interface IX509CertificateEntry
{
  PrivateKey getPrivateKey();

  X509Certificate[] getCertificates();

  /** The certificate at the index of the chain, the entry's own first. */
  default IX509Certificate getCertificate(int index) { return com.tridium.crypto.core.cert.NX509Certificate.make(getCertificates()[index]); }

  /** The key store alias of the entry; null when it was not read from a key store. */
  default String getAlias() { return null; }
}
