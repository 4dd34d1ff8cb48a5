// Stand-in for the OPC UA SDK's security classes (absent): an X.509 certificate.
package com.galbevo.ua.stack.transport.security;

import java.io.ByteArrayInputStream;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

public class Cert
{
  private final X509Certificate certificate;

  public Cert(X509Certificate certificate)
  {
    this.certificate = certificate;
  }

  /** Reads a DER or PEM encoded certificate. */
  public static Cert decode(byte[] encoded) throws CertificateException
  {
    return new Cert((X509Certificate) CertificateFactory.getInstance("X.509").generateCertificate(new ByteArrayInputStream(encoded)));
  }

  public X509Certificate getCertificate() { return certificate; }

  @Override public boolean equals(Object o) { return o instanceof Cert && ((Cert) o).certificate.equals(certificate); }
  @Override public int hashCode() { return certificate.hashCode(); }
}
