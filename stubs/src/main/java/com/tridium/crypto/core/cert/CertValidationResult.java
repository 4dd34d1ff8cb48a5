// Stand-in for the crypto core's server certificate check result (crypto core absent): what was found wrong with the certificate a host presented, and the one exempted before.
package com.tridium.crypto.core.cert;

import java.security.cert.X509Certificate;

import javax.baja.nre.security.IX509Certificate;

public class CertValidationResult
{
  /**
   * @param origCert the certificate exempted for the host before, or null
   */
  public CertValidationResult(String host, X509Certificate newCert, X509Certificate origCert,
                              boolean hostnameVerified, boolean validCertChain, boolean certExpired)
  {
    this.host = host;
    this.newCert = NX509Certificate.make(newCert);
    this.origCert = origCert == null ? null : NX509Certificate.make(origCert);
    this.hostnameVerified = hostnameVerified;
    this.validCertChain = validCertChain;
    this.certExpired = certExpired;
  }

  public String getHost() { return host; }
  public IX509Certificate getNewCert() { return newCert; }
  public IX509Certificate getOrigCert() { return origCert; }
  public boolean isHostnameVerified() { return hostnameVerified; }
  public boolean isValidCertChain() { return validCertChain; }
  public boolean isCertExpired() { return certExpired; }

  /** True when the host had an exemption for another certificate than the one it presents now. */
  public boolean certChanged()
  {
    return origCert != null && !origCert.getCertificate().equals(newCert.getCertificate());
  }

  private final String host;
  private final IX509Certificate newCert;
  private final IX509Certificate origCert;
  private final boolean hostnameVerified;
  private final boolean validCertChain;
  private final boolean certExpired;
}
