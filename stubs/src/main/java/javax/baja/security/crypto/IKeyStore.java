// Stand-in for the host framework's key store view (the framework core is absent): certificates and private keys by alias.
package javax.baja.security.crypto;

import java.security.Key;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;

public interface IKeyStore
{
  X509Certificate getCertificate(String alias) throws Exception;

  Key getKey(String alias, char[] password) throws Exception;

  void setKeyEntry(String alias, Key key, char[] password, Certificate[] chain) throws Exception;

  boolean isKeyEntry(String alias) throws Exception;

  /** The aliases of the store's entries. */
  java.util.Enumeration<String> aliases() throws Exception;

  /** The chain of the key entry of the alias, its own certificate first; null for other aliases. */
  X509Certificate[] getCertificateChain(String alias) throws Exception;
}
