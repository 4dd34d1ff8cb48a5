// Stand-in for the host framework's licence database (module absent): where vendor certificate files live.
package com.tridium.sys.license.dom;

import javax.baja.file.FilePath;

public final class CertificateDatabase
{
  private CertificateDatabase() {}

  /** The vendor certificates this host keeps aside, the newest of each vendor. */
  public static final CertificateDatabase LOCAL_INSTANCE = new CertificateDatabase();

  public synchronized void add(VendorCertificate cert)
  {
    VendorCertificate old = certificates.get(cert.getVendor());
    if (old == null || old.getGenerated() <= cert.getGenerated()) certificates.put(cert.getVendor(), cert);
  }

  /** All the kept certificates. */
  public synchronized VendorCertificate[] getCertificates() { return certificates.values().toArray(new VendorCertificate[0]); }

  /** The kept certificate of the vendor, or null. */
  public synchronized VendorCertificate getCertificate(String vendor) { return certificates.get(vendor); }

  private final java.util.Map<String, VendorCertificate> certificates = new java.util.HashMap<>();

  public static FilePath getPerpetualCertificateDirPath() { return getPerpetualCertificateDirPath(false); }

  public static FilePath getPerpetualCertificateDirPath(boolean isNiagaraHomeReadonly)
  {
    return new FilePath(isNiagaraHomeReadonly ? "~security/certificates" : "!security/certificates");
  }

  public static FilePath getSubscriptionCertificateDirPath(boolean isNiagaraHomeReadonly)
  {
    return new FilePath(isNiagaraHomeReadonly ? "~security/subscription/certificates" : "!security/subscription/certificates");
  }
}
