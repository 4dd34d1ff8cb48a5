// Stand-in for the OPC UA SDK's certificate validation (absent): the checks a certificate may pass.
package com.galbevo.ua.stack.cert;

public enum CertificateCheck
{
  /** In the trust list, or issued by a certificate that is. */
  Trusted,
  /** Its signature verifies with the issuer's key. */
  Signature,
  /** Now lies between its not-before and not-after times. */
  Validity,
  /** Its application URI matches the application description's. */
  Uri,
  /** Issued by itself. */
  SelfSigned
}
