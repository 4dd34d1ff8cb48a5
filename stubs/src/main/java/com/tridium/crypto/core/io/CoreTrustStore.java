// Stand-in for the host's crypto module (absent): an in-memory certificate store that tells listeners of added certificates.
package com.tridium.crypto.core.io;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.X509Certificate;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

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

  public KeyStore getKeyStore() { return keyStore; }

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
  private final List<CertificateAddedListener> listeners = new CopyOnWriteArrayList<>();
}
