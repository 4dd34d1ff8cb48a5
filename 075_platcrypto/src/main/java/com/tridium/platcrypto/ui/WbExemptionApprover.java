/*
 * Decides certificate exemptions by asking the user. When the certificate has changed, it shows
 * the changed-certificate dialog; otherwise it shows the prompt dialog. Any exception is logged
 * and treated as a refusal.
 */
package com.tridium.platcrypto.ui;

import com.tridium.crypto.core.cert.CertValidationResult;

import java.util.logging.Logger;

import javax.baja.nre.security.ExemptionApprover;

public class WbExemptionApprover implements ExemptionApprover
{
  @Override
  public boolean approveExemption(CertValidationResult result)
  {
    try
    {
      if(result.certChanged())
        return BExemptionChangedDialog.show(null, result);
      return BExemptionPromptDialog.show(null, result);
    }
    catch(Exception e)
    {
      LOG.warning(() -> "Error approving certificate exemption. Cause is: " + e.getLocalizedMessage() );
      return false;
    }
  }

  private static final Logger LOG = Logger.getLogger("platCrypto");
}
