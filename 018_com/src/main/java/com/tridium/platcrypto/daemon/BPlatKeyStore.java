package com.tridium.platcrypto.daemon;

import com.tridium.crypto.core.cert.CertUtils;
import com.tridium.crypto.core.cert.NKey;
import com.tridium.crypto.core.cert.NX509CertificateEntry;
import com.tridium.crypto.core.io.CryptoStoreId;
import com.tridium.crypto.core.io.ICoreKeyStore;
import com.tridium.platcrypto.daemon.messages.FindCertificateMessage;
import com.tridium.platcrypto.daemon.messages.KeyStoreMessage;
import com.tridium.platcrypto.daemon.messages.SetCertificateEntryMessage;
import com.tridium.platcrypto.daemon.messages.SetKeyEntryMessage;
import com.tridium.platform.daemon.BDaemonSession;

import java.security.Key;
import java.security.KeyStore;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.baja.nre.security.IX509CertificateEntry;
import javax.baja.sys.BObject;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.xml.XElem;

/**
 * BPlatKeyStore gives access to one of the key stores kept by a platform
 * daemon (the user key store or one of the trust stores).  Its entries are
 * read from the daemon by load(); each edit is sent to the daemon at once.
 */
public class BPlatKeyStore
  extends BObject
  implements ICoreKeyStore
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BPlatKeyStore.class);

  public BPlatKeyStore(BPlatCryptoManager manager, CryptoStoreId id)
  {
    this.manager = manager;
    this.id = id;
  }

  public BDaemonSession getDaemonSession()
  {
    return manager.getDaemonSession();
  }

  public CryptoStoreId getStoreId()
  {
    return id;
  }

////////////////////////////////////////////////////////////////
// Reading
////////////////////////////////////////////////////////////////

  /**
   * Reads the store's entries from the daemon: alias, key entry or not,
   * creation time and certificate chain.
   */
  @Override
  public synchronized void load()
    throws Exception
  {
    XElem reply = manager.send(new KeyStoreMessage(id.name())
    {
      @Override public String getAction() { return "sendEntries"; }
    });
    // the daemon's store gives its aliases back in lower case and finds them in any case: so are they looked up here
    Map<String, Entry> read = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
    for (XElem e : reply.elems("entry"))
    {
      List<X509Certificate> chain = new ArrayList<>();
      for (XElem c : e.elems("certificate")) chain.add(CertUtils.decodeX509Certificate(c.string().trim()));
      // A missing created attribute gives a date of 0 ms, the epoch.
      read.put(e.get("alias"), new Entry(e.getb("key", false), new Date(e.getl("created", 0)), chain.toArray(new X509Certificate[0])));
    }
    // The whole map is swapped at once, so readers see either the old entries or the new.
    entries = read;
    // When the daemon sends no modified time, the time of this read is used.
    lastModified = reply.getl("modified", System.currentTimeMillis());
    readOnly = reply.getb("readOnly", false);
  }

  private synchronized Map<String, Entry> entries()
    throws Exception
  {
    // The store is read from the daemon on first use, and again after any edit clears it.
    if (entries == null) load();
    return entries;
  }

  private Entry entry(String alias)
    throws Exception
  {
    return entries().get(alias);
  }

  @Override
  public Enumeration<String> aliases() throws Exception { return Collections.enumeration(new ArrayList<>(entries().keySet())); }
  @Override
  public boolean containsAlias(String alias) throws Exception { return entries().containsKey(alias); }
  @Override
  public int size() throws Exception { return entries().size(); }
  @Override
  public boolean isKeyEntry(String alias) throws Exception { Entry e = entry(alias); return e != null && e.key; }
  @Override
  public boolean isCertificateEntry(String alias) throws Exception { Entry e = entry(alias); return e != null && !e.key; }
  @Override
  public Date getCreationDate(String alias) throws Exception { Entry e = entry(alias); return e == null ? null : e.created; }
  @Override
  public long getLastModified() throws Exception { entries(); return lastModified; }
  @Override
  public boolean isReadOnly() throws Exception { entries(); return readOnly; }

  @Override
  public X509Certificate getCertificate(String alias)
    throws Exception
  {
    Entry e = entry(alias);
    // The first certificate of the chain is returned for key and certificate entries alike. An
    // empty chain gives null.
    return e == null || e.chain.length == 0 ? null : e.chain[0];
  }

  @Override
  public X509Certificate[] getCertificateChain(String alias)
    throws Exception
  {
    Entry e = entry(alias);
    // Only key entries have a chain here. A copy is returned so the cached array cannot be
    // changed.
    return e == null || !e.key ? null : e.chain.clone();
  }

  @Override
  public String getCertificateAlias(X509Certificate cert)
    throws Exception
  {
    for (Map.Entry<String, Entry> e : entries().entrySet())
      if (e.getValue().chain.length > 0 && e.getValue().chain[0].equals(cert)) return e.getKey();
    return null;
  }

  /**
   * The daemon looks the certificate up in its store and answers its alias.
   */
  @Override
  public String findCertificate(X509Certificate cert)
    throws Exception
  {
    String alias = manager.result(new FindCertificateMessage(id.name(), cert));
    // An empty answer means the daemon found no match.
    return alias.isEmpty() ? null : alias;
  }

  /**
   * The entries as the daemon holds them now: the store is read again, so the certificates the
   * daemon made since (a generation request's) are listed.
   */
  @Override
  public synchronized Iterable<IX509CertificateEntry> getCertificateEntries()
    throws Exception
  {
    // The store is always read again, unlike the other readers, which use the cache.
    load();
    List<IX509CertificateEntry> list = new ArrayList<>();
    for (Map.Entry<String, Entry> e : entries.entrySet()) list.add(new NX509CertificateEntry(e.getKey(), null, e.getValue().chain));
    return list;
  }

  /**
   * A copy of the store's certificates as a java key store: the first
   * certificate of each entry under its alias.
   */
  @Override
  public KeyStore getKeyStore()
    throws Exception
  {
    KeyStore ks = KeyStore.getInstance(KeyStore.getDefaultType());
    // Loading with null makes an empty in-memory store. Private keys are never copied into it.
    ks.load(null, null);
    for (Map.Entry<String, Entry> e : entries().entrySet())
      if (e.getValue().chain.length > 0) ks.setCertificateEntry(e.getKey(), e.getValue().chain[0]);
    return ks;
  }

  /**
   * The daemon hands the private key of a key entry back encrypted with the
   * session's shared key; null when the alias holds no key.
   */
  @Override
  public Key getKey(String alias, char[] password)
    throws Exception
  {
    // This may read the store first. An alias that is missing or holds only a certificate gives
    // null without asking the daemon.
    if (!isKeyEntry(alias)) return null;
    BDaemonSession session = getDaemonSession();
    String encrypted = manager.result(new KeyStoreMessage(id.name())
    {
      {
        add("alias", alias);
        // A password is only sent when given, encrypted with the shared key.
        if (password != null) add("passwd", session.getSharedSecretKey().encrypt(new String(password)));
        add("sharedKeyName", session.getSharedSecretKey().getName());
      }
      @Override public String getAction() { return "getKey"; }
      @Override public boolean isStateChangeMessage() { return true; }
    });
    // The key comes back encrypted with the session's shared key and is decrypted with the same
    // key.
    return NKey.decodePrivateKey(session.getSharedSecretKey().decrypt(encrypted.trim()));
  }

////////////////////////////////////////////////////////////////
// Editing
////////////////////////////////////////////////////////////////

  @Override
  public void setCertificateEntry(String alias, X509Certificate cert)
    throws Exception
  {
    manager.send(new SetCertificateEntryMessage(id.name(), alias, cert));
    // Clearing the cache makes the next read fetch the store with the new entry.
    entries = null;
  }

  @Override
  public void setKeyEntry(String alias, byte[] key, X509Certificate[] chain)
    throws Exception
  {
    manager.send(new SetKeyEntryMessage(id.name(), alias, key, chain, getDaemonSession().getSharedSecretKey()));
    entries = null;
  }

  @Override
  public void setKeyEntry(String alias, Key key, char[] password, X509Certificate[] chain)
    throws Exception
  {
    manager.send(new SetKeyEntryMessage(id.name(), alias, key, password, chain, getDaemonSession().getSharedSecretKey()));
    entries = null;
  }

  @Override
  public void deleteEntry(String alias)
    throws Exception
  {
    manager.send(new KeyStoreMessage(id.name())
    {
      { add("alias", alias); }
      @Override public String getAction() { return "deleteEntry"; }
      @Override public boolean isStateChangeMessage() { return true; }
    });
    entries = null;
  }

  @Override
  public void deleteEntries(String[] aliases)
    throws Exception
  {
    // One message is sent per alias. If one fails, the aliases after it are not deleted.
    for (String alias : aliases) deleteEntry(alias);
  }

  /**
   * Each edit is saved by the daemon as it is made; this reads the store again.
   */
  @Override
  public void save()
    throws Exception
  {
    // The daemon has already saved each edit, so saving only refreshes the cache.
    load();
  }

////////////////////////////////////////////////////////////////
// Attributes
////////////////////////////////////////////////////////////////

  private static final class Entry
  {
    Entry(boolean key, Date created, X509Certificate[] chain)
    {
      this.key = key;
      this.created = created;
      this.chain = chain;
    }

    final boolean key;
    final Date created;
    final X509Certificate[] chain;
  }

  private final BPlatCryptoManager manager;
  private final CryptoStoreId id;
  private Map<String, Entry> entries;
  private long lastModified;
  private boolean readOnly;
}
