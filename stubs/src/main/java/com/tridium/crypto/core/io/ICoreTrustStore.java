// Stand-in for the host's crypto module (absent): a certificate store.
package com.tridium.crypto.core.io;

import java.security.KeyStore;
import java.security.cert.X509Certificate;
import java.util.Date;
import java.util.Enumeration;

import javax.baja.nre.security.IX509CertificateEntry;

public interface ICoreTrustStore
{
  KeyStore getKeyStore() throws Exception;

  default void addCertificate(String alias, X509Certificate cert) throws Exception { setCertificateEntry(alias, cert); }

  Enumeration<String> aliases() throws Exception;
  boolean containsAlias(String alias) throws Exception;
  void deleteEntry(String alias) throws Exception;
  void deleteEntries(String[] aliases) throws Exception;
  X509Certificate getCertificate(String alias) throws Exception;
  String getCertificateAlias(X509Certificate cert) throws Exception;
  X509Certificate[] getCertificateChain(String alias) throws Exception;
  Date getCreationDate(String alias) throws Exception;
  boolean isCertificateEntry(String alias) throws Exception;
  boolean isKeyEntry(String alias) throws Exception;
  void setCertificateEntry(String alias, X509Certificate cert) throws Exception;
  int size() throws Exception;
  long getLastModified() throws Exception;
  boolean isReadOnly() throws Exception;
  void load() throws Exception;
  /** Writes the store where it is kept; a store kept only in memory has nothing to write. */
  void save() throws Exception;
  /** One entry per alias with its chain; private keys are left out. */
  Iterable<IX509CertificateEntry> getCertificateEntries() throws Exception;
  /** The alias of the first entry holding the certificate, or null. */
  String findCertificate(X509Certificate cert) throws Exception;
}
