// Stand-in for the crypto core's key store (crypto core absent): key entries in memory or in a PKCS#12 file.
package com.tridium.crypto.core.io;

import java.io.File;
import java.security.GeneralSecurityException;
import java.security.Key;
import java.security.KeyFactory;
import java.security.cert.X509Certificate;
import java.security.spec.PKCS8EncodedKeySpec;

public class CoreKeyStore
  extends CoreTrustStore
  implements ICoreKeyStore
{
  /** A key store in memory. */
  public CoreKeyStore()
  {
  }

  public CoreKeyStore(File file, char[] storePassword)
  {
    super(file, storePassword, false);
  }

  @Override
  public Key getKey(String alias, char[] password)
    throws Exception
  {
    return getKeyStore().getKey(alias, password != null ? password : storePassword);
  }

  @Override
  public void setKeyEntry(String alias, byte[] key, X509Certificate[] chain)
    throws Exception
  {
    PKCS8EncodedKeySpec spec = new PKCS8EncodedKeySpec(key);
    Key k;
    try
    {
      k = KeyFactory.getInstance("RSA").generatePrivate(spec);
    }
    catch (GeneralSecurityException e)
    {
      k = KeyFactory.getInstance("EC").generatePrivate(spec);
    }
    setKeyEntry(alias, k, null, chain);
  }

  /** Stores the key under the store's own password when globalPassword is set, else under the password given. */
  public void setKeyEntry(String alias, Key key, char[] password, X509Certificate[] chain, boolean globalPassword)
    throws Exception
  {
    setKeyEntry(alias, key, globalPassword ? null : password, chain);
  }

  @Override
  public void setKeyEntry(String alias, Key key, char[] password, X509Certificate[] chain)
    throws Exception
  {
    checkWritable();
    getKeyStore().setKeyEntry(alias, key, password != null ? password : storePassword, chain);
  }
}
