// Stand-in for the crypto core's exemption approver (crypto core absent): approves no untrusted certificate.
package com.tridium.crypto.core.cert;

public class DefaultExemptionApprover
{
  /** Whether an untrusted certificate of the host may be exempted; never here. */
  public boolean approve(String host) { return false; }
}
