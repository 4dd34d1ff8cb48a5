/*
 * Builds and submits a certificate signing request for the requester's component. It can reuse an
 * existing certificate and key when the component allows it. It merges parameter templates with
 * the component's own parameters and resolves them against the component. A certificate entry is
 * built from the parameters, and the unsigned certificate and key are stored. On a successful
 * submit the state becomes csrSubmitted and a non-renewal GetSigningResult poll is scheduled. Any
 * failure resets the state to notOnboarded.
 */
package com.tridium.platcrypto.signing;

import com.tridium.crypto.core.cert.CertUtils;
import com.tridium.crypto.core.cert.NPKCS10CertificationRequest;

import java.security.AccessController;
import java.security.PrivateKey;
import java.security.PrivilegedActionException;
import java.security.PrivilegedExceptionAction;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Optional;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;

import javax.baja.nre.security.IX509CertificateEntry;
import javax.baja.sys.Context;
import javax.baja.sys.LocalizableException;

/**
 * Generates a certificate signing request and submits it. Then continues to check for responses from the PKI/CA.
 *
 */
class GenerateCertificateAndSubmitCsr
  extends BaseSigningRequesterTask
{
  public GenerateCertificateAndSubmitCsr(BAbstractSigningRequester requester, Context cx)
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
      IRequesterComponent requesterComponent = requester.getRequesterComponent();


      X509Certificate certificate = null;
      PrivateKey privateKey       = null;
      // Reuse happens only when the component allows it, and the private key is fetched only when
      // an existing certificate was found.
      if(requesterComponent.allowExistingCertReplacement())
      {
        // first, see if we have an existing certificate and private key to re-use
        Optional<X509Certificate> cert = requester.getCertificate(true);
        if(cert.isPresent())
        {
          certificate = cert.get();
          privateKey  = requester.getPrivateKey(true);
        }
      }

      BAbstractSigningRequester.LOG.finest("GenerateCertificateAndSubmitCsr requires csr template? " + requester.getRequesterComponent().requiresCertificateParameterTemplates());

      ParameterSet mergedParams = new ParameterSet();

      // Templates are added only when the component requires them, and always before the
      // component's own parameters. A null parameter array from the component is skipped.
      if(requesterComponent.requiresCertificateParameterTemplates())
      {
        mergedParams.addAll(Arrays.asList(requester.getCertificateParameterTemplates()));
      }

      BCertificateParameter[] requesterParams = requesterComponent.getCertificateParameters();

      if(requesterParams != null)
      {
        mergedParams.addAll(Arrays.asList(requesterParams));
      }

      final Context cx = getContext();
      // The sorted list holds the same parameter objects as mergedParams. Resolving them in sorted
      // order is therefore what toCertificateEntry sees next. Each one is resolved against the
      // component, not the requester.
      List<BCertificateParameter> parameterList = new ArrayList<>(mergedParams);
      Collections.sort(parameterList);
      parameterList.forEach(param -> param.resolve(requesterComponent, cx));
      if(BAbstractSigningRequester.LOG.isLoggable(Level.FINEST))
      {
        parameterList.forEach(certParam -> BAbstractSigningRequester.LOG.finest(String.format("Certificate Parameter: %s/%s", certParam.getParameterType(), certParam.getValue())));
      }

      IX509CertificateEntry certificateEntry = mergedParams.toCertificateEntry();
      X509Certificate  certWithAdditionalExtsToMerge = null;

      // if we did not find a certificate to re-use above, we need to generate
      // a new key pair and certificate
      if(certificate == null)
      {
        // Nothing was reused, so the key and the first certificate come from the entry just built.
        privateKey  = certificateEntry.getPrivateKey();
        certificate = certificateEntry.getCertificates()[0];
      }
      else
      {
        // When reusing, the newly built certificate is only passed to generateCSR as its third
        // argument. The CSR itself is built from the reused certificate and key.
        certWithAdditionalExtsToMerge = certificateEntry.getCertificates()[0];
      }


      // effectively final copies for use in the lambda
      X509Certificate cert = certificate;
      PrivateKey      pk   = privateKey;

      // Store the certificate
      AccessController.doPrivileged((PrivilegedExceptionAction<Void>) () -> {
          // The key and unsigned certificate are stored before the CSR goes out. A checked
          // exception thrown in here arrives wrapped in PrivilegedActionException, which the catch
          // unwraps.
          requester.storeUnsignedCertificate(pk, new X509Certificate[]{cert});
        return null;
      });

      final NPKCS10CertificationRequest csr = CertUtils.generateCSR(cert, pk, certWithAdditionalExtsToMerge);
      requester.submitCertificateSigningRequest(csr, false, getContext());
      // The state advances only after the submission returned without throwing.
      requester.setRequesterState(BRequesterState.csrSubmitted);

      scheduleNextTask(new GetSigningResult(requester, false, getContext()), requester.getSigningCheckCheckRetryDelay(), TimeUnit.MILLISECONDS);
    }
    catch(Exception e)
    {
      // Both branches log at WARNING; the stack trace is attached only when FINE logging is
      // enabled.
      if(BAbstractSigningRequester.LOG.isLoggable(Level.FINE))
      {
        BAbstractSigningRequester.LOG.log(Level.WARNING, "Failed to submit CSR, resetting requester state to notOnboarded", e);
      }
      else
      {
        BAbstractSigningRequester.LOG.log(Level.WARNING, "Failed to submit CSR, resetting requester state to notOnboarded");
      }

      requester.setRequesterState(BRequesterState.notOnboarded);
      Exception cause = (e instanceof PrivilegedActionException) ? ((PrivilegedActionException) e).getException() : e;
      // The cause is matched by exact message text. Only that case is replaced by a localized
      // exception, which does not carry the original cause; every other exception is rethrown
      // unchanged.
      if (cause != null && "Password strength not met.".equals(cause.getMessage())) {
        // report a password strength failure as a localized exception
        throw new LocalizableException("platCrypto", "signingRequester.certPasswordStrengthFailure");
      }
      throw e;
    }
  }
}
