package com.tridium.platcrypto.signing;

import com.tridium.crypto.core.io.CoreTrustStore;
import com.tridium.crypto.core.io.ICoreKeyStore;
import com.tridium.nre.security.SecretChars;

import java.security.AccessController;
import java.security.PrivilegedExceptionAction;
import java.security.cert.X509Certificate;
import java.util.Optional;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.baja.security.BPassword;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BString;
import javax.baja.sys.Context;
import javax.baja.sys.LocalizableException;
import javax.baja.util.Lexicon;

/**
 * Initiates onboarding of the signing requester
 */
class InitiateOnboarding
  extends BaseSigningRequesterTask
{
  InitiateOnboarding(BAbstractSigningRequester signingRequester, BString comment, Context context)
  {
    super(signingRequester, context);
    this.comment = comment;
  }

  @Override
  public boolean isOnboardingTaskOnly()
  {
    return true;
  }

  @Override
  public void execute() throws Exception
  {
    BAbstractSigningRequester signingRequester = getSigningRequester();
    try
    {
      // A non-null chain means a signed certificate is already available
      X509Certificate[] certificateChain = AccessController.doPrivileged((PrivilegedExceptionAction<X509Certificate[]>)
                                                                           () -> signingRequester.getCertificateSigningResult(true));
      if (certificateChain != null)
      {
        // certificate already approved and signed - store it before allowing to initiate onboarding
        GetSigningResult.storeSuccessfulSignedCertificate(signingRequester, certificateChain, true);
        return;
      }
    }
    catch (Exception e)
    {
      // Only the lexicon key for the station being unreachable is rethrown. Every other failure
      // while fetching the signing result is swallowed, and onboarding proceeds.
      Throwable cause = e;
      while (cause != null)
      {
        if (cause instanceof LocalizableException)
        {
          LocalizableException lex = (LocalizableException) cause;
          if ("signingService".equals(lex.getLexiconModule()) &&
              "requester.station.cannotConnect".equals(lex.getLexiconKey()))
          {
            throw lex;
          }
        }
        Throwable prevCause = cause;
        cause = cause.getCause();
        // Stops the walk when a throwable reports itself as its own cause, so the loop cannot spin
        // forever.
        if (prevCause == cause)
        {
          break;
        }
      }
    }

    String certAlias = signingRequester.getRequesterComponent().getCertAlias();
    // This is an atomic holder so the privileged lambda can set it; it is read only after
    // doPrivileged returns.
    AtomicBoolean overwriteForbidden = new AtomicBoolean();

    // Any error from the key store, including the security check in getCertificatePassword, is
    // swallowed. The flag then keeps whatever value it held when the error occurred.
    try  // Protect against KeyStore errors
    {
      // If we are overwriting an existing certificate, get the password from the requester component
      AccessController.doPrivileged((PrivilegedExceptionAction<Void>) () ->
      {
        ICoreKeyStore keyStore = BAbstractSigningRequester.getKeyStore(true);
        // An existing entry under the alias forbids overwriting by default. The entry becomes
        // replaceable only if its key can be read with the requester's password, or with no
        // password when none is configured.
        if (((CoreTrustStore)keyStore).containsAlias(certAlias))
        {
          overwriteForbidden.set(true);
          if (signingRequester.getRequesterComponent().allowExistingCertReplacement())
          {
            // Check whether the password is correct. If the password is incorrect, then we cannot overwrite
            // anyway so treat the same as if overwriting was not allowed.
            Optional<BPassword> requesterComponentPassword = signingRequester.getRequesterComponent().getCertificatePassword();
            if (requesterComponentPassword.isPresent())
            {
              try
              {
                BPassword pass = requesterComponentPassword.get();
                try (SecretChars sc = pass.getSecretChars())
                {
                  keyStore.getKey(certAlias, sc.get());  // test the password
                }
                // Reached only when getKey did not throw; any failure leaves overwriting
                // forbidden.
                overwriteForbidden.set(false);
              }
              catch (Throwable ignore)
              {
              }
            }
            else
            {
              try
              {
                keyStore.getKey(certAlias, null);  // test the password
                overwriteForbidden.set(false);
              }
              catch (Throwable ignore)
              {
              }
            }
          }
          else
          {
            // Onboarding cannot overwrite a certificate unless the certificate is expired
            // and the certificate password is correct.

            // If certificate is expired, see if the backing requester component
            // has left its password in the password type config property
            BAbsTime expires = signingRequester.getCertificateExpiration(true);
            // A null expiration never counts as expired, so such an entry is never deleted here.
            if (!expires.isNull() && BAbsTime.now().getMillis() > expires.getMillis())
            {
              // certificate is expired, check the requester component for a password
              Optional<BPassword> requesterComponentPassword = signingRequester.getRequesterComponent().getCertificatePassword();
              if (requesterComponentPassword.isPresent())
              {
                try
                {
                  BPassword pass = requesterComponentPassword.get();
                  try (SecretChars sc = pass.getSecretChars())
                  {
                    keyStore.getKey(certAlias, sc.get());  // test the password
                  }
                  // The expired entry is deleted and the store saved only after the password test
                  // succeeds. If save fails, the flag has already been cleared.
                  keyStore.deleteEntry(certAlias);
                  overwriteForbidden.set(false);
                  keyStore.save();
                }
                catch (Throwable ignore)
                {
                }
              }
              else
              {
                try
                {
                  keyStore.getKey(certAlias, null);  // test the password
                  keyStore.deleteEntry(certAlias);
                  overwriteForbidden.set(false);
                  keyStore.save();
                }
                catch (Throwable ignore)
                {
                }
              }
            }
          }
        }
        return null;
      });
    }
    catch (Throwable t)
    {
    }

    if (overwriteForbidden.get())
    {
      throw new LocalizableException("platCrypto", "signingRequester.certificateOverwriteAttempt",
          new Object[]{certAlias});
    }

    // Execute
    BString defaultOnboardingComment = BString.make(Lexicon.make("platCrypto", getContext())
        .getText("signingRequester.defaultOnboardingComment"));
    // A comment equal to the localized default text is replaced by an empty value before sending,
    // so the comparison depends on the context's locale.
    if (defaultOnboardingComment.equals(comment))
    {
      // Do not send the default comment
      comment = BString.DEFAULT;
    }
    signingRequester.initiateOnboarding(comment.getString(), getContext());
    // When the CA supports approval checks, approval is polled after the retry delay; otherwise
    // certificate generation and CSR submission start immediately.
    signingRequester.setRequesterState(BRequesterState.approvalInProgress);
    if (signingRequester.supportsApprovalCheck())
    {
      scheduleNextTask(new CheckOnboardingApproval(signingRequester, getContext()),
                       signingRequester.getApprovalCheckRetryDelay(), TimeUnit.MILLISECONDS);
    }
    else
    {
      submitNextTask(new GenerateCertificateAndSubmitCsr(signingRequester, getContext()));
    }
  }

  private BString comment;
}
