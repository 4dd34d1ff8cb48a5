// Stand-in for the host's crypto module (absent): a certificate store in memory or in a PKCS#12 file, that tells listeners of added certificates.
package com.tridium.crypto.core.io;

import com.tridium.crypto.core.cert.NX509CertificateEntry;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.baja.nre.security.IX509CertificateEntry;

public class CoreTrustStore
  implements ICoreTrustStore
{
  public CoreTrustStore()
  {
    try
    {
      keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
      keyStore.load(null, null);
    }
    catch (Exception e)
    {
      throw new IllegalStateException(e);
    }
  }

  /** A store kept in the PKCS#12 file, read now if it exists; a read only store refuses changes. */
  public CoreTrustStore(File file, char[] storePassword, boolean readOnly)
  {
    this();
    this.file = file;
    this.storePassword = storePassword;
    this.readOnly = readOnly;
    try
    {
      load();
    }
    catch (Exception e)
    {
      throw new IllegalStateException("Cannot read " + file, e);
    }
  }

  public KeyStore getKeyStore() { return keyStore; }

  /** Reads the file again; a store in memory keeps what it holds. */
  public synchronized void load()
    throws Exception
  {
    if (file == null || !file.exists()) return;
    try (InputStream in = new FileInputStream(file))
    {
      keyStore.load(in, storePassword);
    }
  }

  public synchronized void save()
    throws Exception
  {
    checkWritable();
    if (file == null) return;
    File dir = file.getAbsoluteFile().getParentFile();
    if (!dir.isDirectory() && !dir.mkdirs()) throw new IOException("Cannot create " + dir);
    try (OutputStream out = new FileOutputStream(file))
    {
      keyStore.store(out, storePassword);
    }
  }

  public Enumeration<String> aliases() throws Exception { return Collections.enumeration(Collections.list(keyStore.aliases())); }
  public boolean containsAlias(String alias) throws Exception { return keyStore.containsAlias(alias); }
  public void deleteEntry(String alias) throws Exception { checkWritable(); keyStore.deleteEntry(alias); }
  public void deleteEntries(String[] aliases) throws Exception { for (String a : aliases) deleteEntry(a); }
  public X509Certificate getCertificate(String alias) throws Exception { return (X509Certificate)keyStore.getCertificate(alias); }
  public String getCertificateAlias(X509Certificate cert) throws Exception { return keyStore.getCertificateAlias(cert); }
  public Date getCreationDate(String alias) throws Exception { return keyStore.getCreationDate(alias); }
  public boolean isCertificateEntry(String alias) throws Exception { return keyStore.isCertificateEntry(alias); }
  public boolean isKeyEntry(String alias) throws Exception { return keyStore.isKeyEntry(alias); }
  public void setCertificateEntry(String alias, X509Certificate cert) throws Exception { checkWritable(); keyStore.setCertificateEntry(alias, cert); }
  public int size() throws Exception { return keyStore.size(); }
  public long getLastModified() { return file == null ? 0 : file.lastModified(); }
  public boolean isReadOnly() { return readOnly; }

  public X509Certificate[] getCertificateChain(String alias)
    throws Exception
  {
    Certificate[] chain = keyStore.getCertificateChain(alias);
    return chain == null ? null : Arrays.copyOf(chain, chain.length, X509Certificate[].class);
  }

  public Iterable<IX509CertificateEntry> getCertificateEntries()
    throws Exception
  {
    List<IX509CertificateEntry> list = new ArrayList<>();
    for (String alias : Collections.list(keyStore.aliases()))
    {
      X509Certificate[] chain = getCertificateChain(alias);
      list.add(new NX509CertificateEntry(alias, null, chain != null ? chain : new X509Certificate[] { getCertificate(alias) }));
    }
    return list;
  }

  public String findCertificate(X509Certificate cert)
    throws Exception
  {
    for (String alias : Collections.list(keyStore.aliases()))
    {
      if (cert.equals(keyStore.getCertificate(alias))) return alias;
    }
    return null;
  }

  protected void checkWritable()
  {
    if (readOnly) throw new UnsupportedOperationException("Read only store " + file);
  }

  public void addCertificate(String alias, X509Certificate cert)
    throws GeneralSecurityException
  {
    keyStore.setCertificateEntry(alias, cert);
    for (CertificateAddedListener l : listeners) l.certificateAdded(cert);
  }

  public void registerCertAddedListener(CertificateAddedListener l) { listeners.add(l); }
  public void unregisterCertAddedListener(CertificateAddedListener l) { listeners.remove(l); }

  public interface CertificateAddedListener
  {
    void certificateAdded(X509Certificate cert);
  }

  private final KeyStore keyStore;
  private File file;
  /** Protects the file and, in a key store, the keys that have no password of their own. */
  protected char[] storePassword = UUID.randomUUID().toString().toCharArray();
  private boolean readOnly;
  private final List<CertificateAddedListener> listeners = new CopyOnWriteArrayList<>();
}
