// Stand-in for the OPC UA SDK's utilities (absent): reads the application URI from a certificate.
package com.galbevo.ua.stack.utils;

import java.security.cert.CertificateParsingException;
import java.util.Collection;
import java.util.List;

import com.galbevo.ua.stack.transport.security.Cert;

public final class CertificateUtils
{
  private CertificateUtils()
  {
  }

  /** The first URI entry (type 6) of the subject alternative names, or null. */
  public static String getApplicationUriOfCertificate(Cert cert) throws CertificateParsingException
  {
    Collection<List<?>> names = cert.getCertificate().getSubjectAlternativeNames();
    if (names != null)
    {
      for (List<?> n : names)
      {
        if (Integer.valueOf(6).equals(n.get(0))) return (String) n.get(1);
      }
    }
    return null;
  }
}
