// Stand-in for the crypto core's X.509 certificate wrapper (crypto core absent): PEM text of one certificate.
package com.tridium.crypto.core.cert;

import java.io.IOException;
import java.io.StringWriter;
import java.security.cert.X509Certificate;

import javax.baja.nre.security.IX509Certificate;

import org.bouncycastle.openssl.jcajce.JcaPEMWriter;

public final class NX509Certificate
  implements IX509Certificate
{
  public static NX509Certificate make(X509Certificate cert)
  {
    return new NX509Certificate(cert);
  }

  private NX509Certificate(X509Certificate cert)
  {
    this.cert = cert;
  }

  @Override
  public X509Certificate getCertificate()
  {
    return cert;
  }

  public String encodeToString()
    throws IOException
  {
    StringWriter out = new StringWriter();
    try (JcaPEMWriter pem = new JcaPEMWriter(out))
    {
      pem.writeObject(cert);
    }
    return out.toString();
  }

  /** The key usage bits, in the order of the key usage names: digital signature .. decipher only. */
  public static final int[] KEY_USAGE_VALUES = { 128, 64, 32, 16, 8, 4, 2, 1, 32768 };

  private final X509Certificate cert;
}
