/*
 * Polls for the CA's answer to a submitted CSR, for either first onboarding or renewal. The task
 * reschedules itself while no chain is available, up to the attempt limit. A returned chain is
 * stored, the state becomes onboarded, and the component is notified, after which the next renewal
 * check is scheduled. Timeouts and exceptions are handled by the renewal flag. A renewal ends in
 * renewalFailed with a renewal retry after the retry period; a first onboarding ends in
 * notOnboarded.
 */
package com.tridium.platcrypto.signing;

import java.security.AccessController;
import java.security.PrivilegedExceptionAction;
import java.security.cert.X509Certificate;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;

import javax.baja.sys.BAbsTime;
import javax.baja.sys.Context;

/**
 * Call the requester component to get the results of a certificate signing request.
 */
class GetSigningResult
  extends BaseSigningRequesterTask
{
  public GetSigningResult(BAbstractSigningRequester requester, boolean renewal, Context cx)
  {
    super(requester, cx);
    // This flag selects both which signing result is fetched and which failure path is taken.
    this.renewal = renewal;
  }

  @Override
  public void execute()
    throws Exception
  {
    BAbstractSigningRequester requester = getSigningRequester();

    // The counter is raised before the fetch, so with a limit of 5, null results on attempts 1 to
    // 4 reschedule and a null on attempt 5 times out.
    attempts++;
    if(BAbstractSigningRequester.LOG.isLoggable(Level.FINEST))
    {
      BAbstractSigningRequester.LOG.finest("GetSigningResults attempt " + attempts + " of " + requester.getMaxSigningResultsCheckAttempts());
    }

    try
    {
      final X509Certificate[] certificateChain = AccessController.doPrivileged(
          (PrivilegedExceptionAction<X509Certificate[]>) () -> requester.getCertificateSigningResult(renewal));

      // A null chain means the CA has not answered yet, so it is not treated as an error.
      if(certificateChain == null)
      {
        if(attempts < requester.getMaxSigningResultsCheckAttempts())
        {
          // The CA has not generated a response yet
          // Schedule next check later
          scheduleNextTask(this, requester.getSigningCheckCheckRetryDelay(), TimeUnit.MILLISECONDS);
        }
        else
        {
          // We have reached the maximum amount of retries and have not got a certificate, fail
          if(renewal)
          {
            requester.fail(BAbstractSigningRequester.LEX.getText("signingRequester.timedOutWaitingForSigningResults"), null, false);
            // renewalFailed still counts as onboarded at least once in BRequesterState, so the
            // previously issued certificate's status is kept while renewal is retried.
            requester.setRequesterState(BRequesterState.renewalFailed);
            requester.scheduleRenewalCheck(BAbsTime.now().add(requester.getRetryPeriod()));
          }
          else
          {
            requester.fail(BAbstractSigningRequester.LEX.getText("signingRequester.timedOutWaitingForSigningResults"), null, true);
            BAbstractSigningRequester.LOG.warning("Failed to retrieve certificate signing result. Resetting requester state to notOnboarded.");
            requester.setRequesterState(BRequesterState.notOnboarded);
          }
        }
      }
      else
      {
        // Success
        // 1. Store the certificate.
        // 2. Tell the IRequesterComponent that the certificate has been signed.
        storeSuccessfulSignedCertificate(requester, certificateChain, renewal);
      }
    }
    catch(Exception e)
    {
      // Exceptions take the same state paths as a timeout but skip the call to fail, and are
      // rethrown afterwards.
      if(renewal)
      {
        requester.setRequesterState(BRequesterState.renewalFailed);
        requester.scheduleRenewalCheck(BAbsTime.now().add(requester.getRetryPeriod()));
      }
      else
      {
        BAbstractSigningRequester.LOG.warning("Failed to retrieve certificate signing result. Resetting requester state to notOnboarded.");
        requester.setRequesterState(BRequesterState.notOnboarded);
      }
      throw e;
    }
  }

  /**
   * This method is static and takes the requester as an argument, so it needs no polling task
   * instance.
   */
  static void storeSuccessfulSignedCertificate(BAbstractSigningRequester requester, final X509Certificate[] certificateChain, boolean renewal)
    throws Exception
  {
      // The order matters: if storing throws, the state is not set to onboarded and the component
      // is never notified.
      AccessController.doPrivileged((PrivilegedExceptionAction<Void>) () -> {
          requester.storeSignedCertificate(certificateChain, renewal);
          return null;
      });
    // The state becomes onboarded before the component is told about the certificate and before
    // success is reported.
    requester.setRequesterState(BRequesterState.onboarded);
    AccessController.doPrivileged((PrivilegedExceptionAction<Void>) () -> {
      requester.getRequesterComponent().certificateSigned(certificateChain);
      return null;
    });
    requester.success();
    if(BAbstractSigningRequester.LOG.isLoggable(Level.FINE))
    {
      BAbstractSigningRequester.LOG.fine("Stored certificate for " + requester.getRequesterComponent().getCertAlias());
    }

    // Schedule the next renewal check.
    requester.scheduleRenewalCheck();
  }

  private final boolean renewal;
  /**
   * This counter persists across reschedules because the same instance is scheduled again.
   */
  private int attempts;
}
