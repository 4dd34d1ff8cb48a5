package com.tridium.nd;

import com.tridium.crypto.core.cert.CertValidationResult;
import javax.baja.nre.security.ExemptionApprover;

/**
 * Approves the exemption of an untrusted certificate for the connection being made only: nothing
 * is stored, so the next connection is checked again. Used while commissioning a host through its
 * bootstrap service, whose certificate is not yet trusted.
 */
public class TransientExemptionApprover
  implements ExemptionApprover
{
  @Override
  public boolean approveExemption(CertValidationResult result)
  {
    return true;
  }
}
