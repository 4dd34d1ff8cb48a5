// Stand-in for the crypto core's certificate parse failure (crypto core absent).
package com.tridium.crypto.core.cert;

public class CertificateParseException
  extends Exception
{
  public CertificateParseException(String message, Throwable cause)
  {
    super(message, cause);
  }
}
