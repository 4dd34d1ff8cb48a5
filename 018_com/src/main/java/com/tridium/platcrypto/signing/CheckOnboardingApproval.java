/*
 * Polls the requester for onboarding approval. The same task instance reschedules itself, so its
 * attempt counter carries across retries. On approval it hands off to certificate generation and
 * CSR submission. An unapproved result is retried until the attempt limit. Any other approval
 * state, the limit being reached, or an exception resets the requester to notOnboarded.
 */
package com.tridium.platcrypto.signing;

import java.util.concurrent.TimeUnit;
import java.util.logging.Level;

import javax.baja.sys.Context;

/**
 * Task to check on onboarding approval.
 *
 */
class CheckOnboardingApproval
  extends BaseSigningRequesterTask
{
  CheckOnboardingApproval(BAbstractSigningRequester requester, Context cx)
  {
    super(requester, cx);
  }

  @Override
  public boolean isOnboardingTaskOnly()
  {
    return true;
  }

  @Override
  public void execute()
    throws Exception
  {
    BAbstractSigningRequester requester = getSigningRequester();
    try
    {
      // The counter is raised before the check, so with a limit of 3, unapproved results on
      // attempts 1 and 2 reschedule, and the third one fails.
      attempts++;
      if(BAbstractSigningRequester.LOG.isLoggable(Level.FINEST))
      {
        BAbstractSigningRequester.LOG.finest("CheckOnboardingApproval attempt " + attempts + " of " + requester.getMaxApprovalCheckAttempts());
      }

      BApprovalState result = requester.checkOnboardingApproval();
      BAbstractSigningRequester.LOG.finest("  onboarding approval state: " + result.getDisplayTag(null));
      // The next task gets a fresh wrapper of this task's context from getContext.
      if(result == BApprovalState.approved)
      {
        // All good, move onto next step
        submitNextTask(new GenerateCertificateAndSubmitCsr(requester, getContext()));
      }
      else if ( result == BApprovalState.unapproved )
      {
        // Once the attempt limit is reached while still unapproved, the state is reset and the
        // onboarding is failed.
        if ( attempts < requester.getMaxApprovalCheckAttempts() )
        {
          scheduleNextTask(this, requester.getApprovalCheckRetryDelay(), TimeUnit.MILLISECONDS); //wait a bit and check again
        }
        else
        {
          requester.setRequesterState(BRequesterState.notOnboarded);
          requester.fail(BAbstractSigningRequester.LEX.getText("signingRequester.approvalFailed", new Object[]{result.getDisplayTag(null)}), null, true);
        }
      }
      else // any other approval state is a failure
      {
        requester.setRequesterState(BRequesterState.notOnboarded);
        requester.fail(BAbstractSigningRequester.LEX.getText("signingRequester.approvalFailed", new Object[]{result.getDisplayTag(null)}), null, true);
      }
    }
    catch(Exception e)
    {
      BAbstractSigningRequester.LOG.warning("Failed to check for onboarding approval, resetting requester state to notOnboarded");
      requester.setRequesterState(BRequesterState.notOnboarded);
      // The state is reset before rethrowing, so the caller still sees the original exception.
      throw e;
    }
  }

  private int attempts;
}
