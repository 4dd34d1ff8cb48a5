/*
 * Sends a renewal certificate signing request through the signing requester and chains the next
 * step. On success it marks the requester renewalCsrSubmitted and schedules a GetSigningResult
 * task after the signing-check retry delay; on any exception it marks renewalFailed, schedules a
 * renewal check one retry period from now, and rethrows.
 */
package com.tridium.platcrypto.signing;

import com.tridium.crypto.core.cert.NPKCS10CertificationRequest;

import java.util.concurrent.TimeUnit;

import javax.baja.sys.BAbsTime;
import javax.baja.sys.Context;

/**
 * Submits a certificate renewal from the signing requester
 */
class SubmitRenewalCsr
  extends BaseSigningRequesterTask
{
  public SubmitRenewalCsr(BAbstractSigningRequester signingRequester, NPKCS10CertificationRequest csr, Context cx)
  {
    super(signingRequester, cx);
    this.csr = csr;
  }

  @Override
  public void execute() throws Exception
  {
    BAbstractSigningRequester signingRequester = getSigningRequester();
    try
    {
      signingRequester.submitCertificateSigningRequest(csr, true, getContext());

      // Update state
      signingRequester.setRequesterState(BRequesterState.renewalCsrSubmitted);

      // schedule the next task: check the CA signing result
      scheduleNextTask(new GetSigningResult(signingRequester, true, getContext()),
                       signingRequester.getSigningCheckCheckRetryDelay(), TimeUnit.MILLISECONDS);
    }
    catch (Exception e)
    {
      // State and retry are recorded before rethrowing, so a failed submission still leaves a
      // future renewal attempt scheduled.
      signingRequester.setRequesterState(BRequesterState.renewalFailed);
      signingRequester.scheduleRenewalCheck(BAbsTime.now().add(signingRequester.getRetryPeriod()));
      throw e;
    }
  }

  private final NPKCS10CertificationRequest csr;
}
