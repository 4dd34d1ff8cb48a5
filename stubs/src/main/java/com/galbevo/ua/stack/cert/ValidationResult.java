// Stand-in for the OPC UA SDK's certificate validation (absent): what a listener decides about a certificate.
package com.galbevo.ua.stack.cert;

public enum ValidationResult
{
  Reject, AcceptOnce, AcceptPermanently
}
