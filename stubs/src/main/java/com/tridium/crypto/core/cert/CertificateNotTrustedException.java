// Stand-in for the host's crypto module (absent): a signer certificate that no trust store vouches for.
package com.tridium.crypto.core.cert;

import java.security.cert.Certificate;
import java.security.cert.CertificateException;

public class CertificateNotTrustedException
  extends CertificateException
{
  public CertificateNotTrustedException(Certificate certificate)
  {
    super("Certificate not trusted");
    this.certificate = certificate;
  }

  public Certificate getCertificate() { return certificate; }

  private final Certificate certificate;
}
