package com.tridium.platcrypto.fox;

import com.tridium.crypto.core.io.CryptoStoreId;
import com.tridium.crypto.core.io.ICoreTrustStore;

import java.security.KeyStore;
import java.security.cert.X509Certificate;
import java.util.Date;
import java.util.Enumeration;

import javax.baja.nre.security.IX509CertificateEntry;
import javax.baja.sys.BComponent;

/**
 * ChannelTrustStore gives access to an ICoreTrustStore instance being managed by a 
 * remote Platform node.  Access is provided over a Fox channel.
 *
 */
public class ChannelTrustStore extends ChannelBase implements ICoreTrustStore
{
  //////////////////////////////////////////////////////////////////////////
  // Construction
  //////////////////////////////////////////////////////////////////////////

  public ChannelTrustStore(BComponent parent, CryptoStoreId id)
  {
    super(parent);
    // The id chooses which remote store, such as user trust, untrusted or system trust, each
    // channel call acts on.
    this.id = id;
  }

  //////////////////////////////////////////////////////////////////////////
  // ICoreTrustStore
  //////////////////////////////////////////////////////////////////////////
  
  /**
   * Lists all the alias names of this keystore.
   */
  @Override
  public Enumeration<String> aliases()
    throws Exception
  {
    checkChannel();
    // The enumeration is whatever the channel returns for this store id at the time of the call,
    // not a live view.
    return channel.keyStoreAliases(id);
  }

  /**
   * Checks if the given alias exists in this keystore.
   *
   * @param alias the alias name.
   *
   * @return Returns true if the alias exists,
   *          false otherwise.
   */
  @Override
  public boolean containsAlias(String alias)
    throws Exception
  {
    checkChannel();
    return channel.keyStoreContainsAlias(id, alias);
  }

  /**
   * Deletes the entry identified by the given alias from this keystore.
   *
   * @param alias the alias name.
   */
  @Override
  public void deleteEntry(String alias)
    throws Exception
  {
    checkChannel();
    // Removes the entry on the remote store; whether it persists depends on the remote side and on
    // save().
    channel.keyStoreDeleteEntry(id, alias);
  }
  
  /**
   * Returns the certificate associated with the given alias.
   *
   * @param alias the alias name
   *
   * @return the certificate, or null if the given alias does not exist or 
   * does not contain a certificate.
   */
  @Override
  public X509Certificate getCertificate(String alias)
    throws Exception
  {
    checkChannel();
    return channel.keyStoreGetCertificate(id, alias);
  }
  
  /**
   * Returns the (alias) name of the first keystore entry whose certificate
   * matches the given certificate.
   *
   * @param cert the certificate to match with.
   *
   * @return the (alias) name of the first entry with matching certificate,
   * or null if no such entry exists in this keystore.
   */
  @Override
  public String getCertificateAlias(X509Certificate cert)
    throws Exception
  {
    checkChannel();
    // This returns the first matching alias as reported by the remote store; findCertificate is a
    // separate remote call with its own lookup.
    return channel.keyStoreGetCertificateAlias(id, cert);
  }
  
  /**
   * Returns the certificate chain associated with the given alias.
   *
   * @param alias the alias name
   *
   * @return the certificate chain, or null if the given alias
   * does not exist or does not contain a certificate chain.
   */
  @Override
  public X509Certificate[] getCertificateChain(String alias)
    throws Exception
  {
    checkChannel();
    return channel.keyStoreGetCertificateChain(id, alias);
  }
  
  /**
   * Returns the creation date of the entry identified by the given alias.
   *
   * @param alias the alias name
   *
   * @return the creation date of this entry, or null if the given alias does
   * not exist
   */
  @Override
  public Date getCreationDate(String alias)
    throws Exception
  {
    checkChannel();
    return channel.keyStoreGetCreationDate(id, alias);
  }
  
  /**
   * Returns true if the entry identified by the given alias
   * is a <i>trusted certificate entry</i>.
   *
   * @param alias the alias name
   *
   * @return true if the entry identified by the given alias is a
   * <i>trusted certificate entry</i>, false otherwise.
   */
  @Override
  public boolean isCertificateEntry(String alias)
    throws Exception
  {
    checkChannel();
    return channel.keyStoreIsCertificateEntry(id, alias);
  }
  
  /**
   * Returns true if the entry identified by the given alias
   * is a <i>key entry</i>.
   *
   * @param alias the alias name
   *
   * @return true if the entry identified by the given alias is a
   * <i>key entry</i>, false otherwise.
   */
  @Override
  public boolean isKeyEntry(String alias)
    throws Exception
  {
    checkChannel();
    return channel.keyStoreIsKeyEntry(id, alias);
  }

  /**
   * Assigns the given trusted certificate to the given alias and adds 
   * the corresponding entry to this keystore.
   *
   * @param alias the alias name
   * @param cert the certificate
   */
  @Override
  public void setCertificateEntry(String alias, X509Certificate cert)
    throws Exception
  {
    checkChannel();
    channel.keyStoreSetCertificateEntry(id, alias, cert);
  }
  
  /**
   * Returns the number of entries in this keystore.
   */
  @Override
  public int size()
    throws Exception
  {
    checkChannel(); 
    return channel.keyStoreSize(id);
  }

  /**
   * The modification time of the remote store is not available here.
   *
   * @return always 0L.
   */
  @Override
  public long getLastModified()
    throws Exception
  {
    checkChannel(); 
    // The remote modification time is not fetched, so callers comparing timestamps to detect
    // changes will never see one.
    return 0;
  }

  @Override
  public boolean isReadOnly()
    throws Exception
  {
    checkChannel();
    // Read-only status is asked of the remote side for this store id, since store ids may differ
    // in mutability.
    return channel.storeIsReadOnly(id);
  }

  /**
   * Loads the keystore. Does nothing beyond checking the channel.
   */
  @Override
  public void load()
    throws Exception
  {
    // There is nothing to load locally; the remote store holds the data, so only channel
    // availability is checked.
    checkChannel(); 
  }

  /**
   * Saves this keystore on the remote side.
   */
  @Override
  public void save()
    throws Exception
  {
    checkChannel();
    // Changes made through this proxy are sent to the remote store, and this call asks the remote
    // side to save that store.
    channel.keyStoreSave(id);
  }

  /**
   * Gets the certificate entries for this store.
   * @return 0 or more certificate entries
   */
  @Override
  public Iterable<IX509CertificateEntry> getCertificateEntries()
    throws Exception
  {
    checkChannel();
    return channel.keyStoreGetCertificates(id);
  }

  @Override
  public String findCertificate(X509Certificate cert)
    throws Exception
  {
    checkChannel();
    return channel.keyStoreFindCertificate(id, cert);
  }
  
  @Override
  public void deleteEntries(String[] aliases) throws Exception
  {
    checkChannel();
    // The whole alias array goes in one remote call instead of one deleteEntry call per alias.
    channel.keyStoreDeleteEntries(id, aliases);

  }
  
  @Override
  public KeyStore getKeyStore() throws Exception
  {
    // The raw KeyStore lives in the remote process and is not serialized over the channel.
    throw new UnsupportedOperationException("can't access raw keystore remotely");
  }

  //////////////////////////////////////////////////////////////////////////
  // Attributes
  //////////////////////////////////////////////////////////////////////////

  protected CryptoStoreId id;
}
