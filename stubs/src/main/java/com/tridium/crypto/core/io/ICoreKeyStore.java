// Stand-in for the crypto core's key store interface (crypto core absent).
package com.tridium.crypto.core.io;

import java.security.Key;
import java.security.cert.X509Certificate;

public interface ICoreKeyStore
  extends ICoreTrustStore
{
  /** A null password means the store's own password. */
  Key getKey(String alias, char[] password) throws Exception;

  /** The key in its PKCS#8 encoding. */
  void setKeyEntry(String alias, byte[] key, X509Certificate[] chain) throws Exception;

  void setKeyEntry(String alias, Key key, char[] password, X509Certificate[] chain) throws Exception;
}
