package com.tridium.platcrypto.fox;

import com.tridium.crypto.core.io.CryptoStoreId;
import com.tridium.crypto.core.io.ICoreKeyStore;
import com.tridium.nre.security.SecretChars;

import java.security.Key;
import java.security.cert.X509Certificate;

import javax.baja.sys.BComponent;

/**
 * ChannelKeyStore gives access to an ICoreKeyStore instance being managed by a 
 * remote Platform node.  Access is provided over a Fox channel.
 *
 */
public class ChannelKeyStore extends ChannelTrustStore implements ICoreKeyStore
{
  //////////////////////////////////////////////////////////////////////////
  // Construction
  //////////////////////////////////////////////////////////////////////////

  public ChannelKeyStore(BComponent parent, CryptoStoreId id)
  {
    // Store id handling and all read-only trust store operations are inherited; this class adds
    // only the key-entry calls.
    super(parent, id);
  }

  //////////////////////////////////////////////////////////////////////////
  // ICoreKeyStore
  //////////////////////////////////////////////////////////////////////////

  /**
   * Return the key associated with the given alias,
   * using the given password to recover it.
   *
   * @param alias the alias name.
   * @param password the password for recovering the key.
   * @return the requested key, or null if the given alias
   * does not exist or does not identify a
   * <i>key entry</i>.
   */
  @Override
  public Key getKey(String alias, char[] password)
    throws Exception
  {
    checkChannel();
    // The password goes to the remote side as a plain char array; the channel decides what null
    // means.
    return channel.keyStoreGetKey(id, alias, password);
  }
  
  /**
   * No longer supported; always throws an UnsupportedOperationException.
   *
   * @deprecated replaced by {@link #setKeyEntry(String, Key, char[], X509Certificate[])}  
   */
  @Override
  @Deprecated
  public void setKeyEntry(String alias, byte[] key, X509Certificate[] chain)
    throws Exception
  {
    throw new UnsupportedOperationException("setKeyEntry(String alias, byte[] key, X509Certificate[] chain) is no longer supported");
  }
  
  /**
   * Assigns the given key to the given alias, protecting
   * it with the given password.
   *
   * @param alias the alias name.
   * @param key the key to be associated with the alias.
   * @param password the password to protect the key.
   * @param chain the certificate chain for the corresponding
   * public key (only required if the given key is of type
   * <code>PrivateKey</code>.
   *
   */
  @Override
  public void setKeyEntry(String alias, Key key, char[] password, X509Certificate[] chain)
    throws Exception
  {
    checkChannel();
    // A null password is passed on as null, not wrapped, so the remote side can tell "no password"
    // apart from an empty one.
    if (password != null)
    {
      // The false flag is passed to the SecretChars constructor along with the caller's array; no
      // current password is given, only the new one.
      setKeyEntry(alias, key, null, new SecretChars(password, false), chain);
    }
    else
    {
      setKeyEntry(alias, key, null, null, chain);
    }
  }

  public void setKeyEntry(String alias, Key key, SecretChars existingPassword, SecretChars newPassword, X509Certificate[] chain) throws Exception
  {
    checkChannel();
    // Every key-entry overload ends in this call, so it is the single point where a key reaches
    // the remote store.
    channel.keyStoreSetKeyEntry1(id, alias, key, existingPassword, newPassword, chain);
  }

  /**
   * Deletes the entry identified by the given alias from this keystore.
   *
   * @param alias the alias name.
   */
  public void deleteEntry(String alias, SecretChars password)
    throws Exception
  {
    checkChannel();
    // This overload carries a password for entries that need one to delete; the inherited
    // one-argument form sends none.
    channel.keyStoreDeleteEntry(id, alias, password);
  }
}
