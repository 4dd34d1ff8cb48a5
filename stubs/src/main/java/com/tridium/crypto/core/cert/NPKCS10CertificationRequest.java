// Stand-in for the crypto core's certificate signing request wrapper (crypto core absent).
package com.tridium.crypto.core.cert;

import java.io.IOException;
import java.io.StringWriter;

import org.bouncycastle.openssl.jcajce.JcaPEMWriter;
import org.bouncycastle.pkcs.PKCS10CertificationRequest;

public final class NPKCS10CertificationRequest
{
  public NPKCS10CertificationRequest(PKCS10CertificationRequest request)
  {
    this.request = request;
  }

  public PKCS10CertificationRequest getRequest()
  {
    return request;
  }

  /** PEM text of the request. */
  public String encodeToString()
    throws IOException
  {
    StringWriter out = new StringWriter();
    try (JcaPEMWriter pem = new JcaPEMWriter(out))
    {
      pem.writeObject(request);
    }
    return out.toString();
  }

  private final PKCS10CertificationRequest request;
}
