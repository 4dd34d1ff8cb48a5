// Stand-in for the crypto core's certificate checks (module absent): a certificate chain failed validation.
package com.tridium.crypto.core.cert;

public class ValidationException
  extends Exception
{
  public ValidationException(String msg, Throwable cause) { super(msg, cause); }
}
