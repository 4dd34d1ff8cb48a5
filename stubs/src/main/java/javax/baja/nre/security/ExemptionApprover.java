// Stand-in for the runtime's exemption approver interface (nre security absent): asked whether a host's untrusted certificate may be exempted.
package javax.baja.nre.security;

import com.tridium.crypto.core.cert.CertValidationResult;

public interface ExemptionApprover
{
  boolean approveExemption(CertValidationResult result);
}
